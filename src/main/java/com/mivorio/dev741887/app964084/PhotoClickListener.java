/*
 * Callback for taps in the photo index, given the tapped position.
 */
package com.mivorio.dev741887.app964084;

/** Told which photo of the index was tapped. */
public interface PhotoClickListener {

    void onPhotoClick(int position);
}
