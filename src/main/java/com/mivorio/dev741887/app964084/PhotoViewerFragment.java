/*
 * Builds one detail page from its arguments Bundle and writes later caption changes back into the
 * same Bundle. onCreateView reads title, caption and caption visibility from the arguments and
 * asks PhotoSettings for the photo, with the ImageView's tag holding the asset path until the
 * image is set. updateState stores the new state before touching any view, so pages whose views
 * are created later read it.
 */
package com.mivorio.dev741887.app964084;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail pager: a photo with its title and caption. The caption state is kept in
 * the arguments, so a page that the framework restores comes back as it was.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    /** Null in a fragment that the framework restored; the app's instance is taken then. */
    private PhotoSettings photoSettings;

    public static PhotoViewerFragment newInstance(final String assetPath, final String title,
            final String caption, final boolean captionsVisible, final PhotoSettings photoSettings) {
        final Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // A field, not an argument, because PhotoSettings is not Parcelable and cannot go into a
        // Bundle; it is lost when the framework recreates the fragment.
        fragment.photoSettings = photoSettings;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        // Captions stay hidden if the key is absent, since getBoolean then returns false.
        view.findViewById(R.id.caption_panel).setVisibility(
                args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        final ImageView photo = view.findViewById(R.id.photo);
        final String assetPath = args.getString(ARG_ASSET_PATH);
        // Restored fragments fall back to the app-wide instance.
        if (photoSettings == null) {
            photoSettings = PhotoSettings.getInstance(getActivity());
        }
        // The tag is set before the request starts so ThumbnailRequest finds a match when the
        // decoded image arrives.
        photo.setTag(assetPath);
        final BitmapDrawable drawable = photoSettings.loadThumbnail(assetPath,
                new ThumbnailRequest(photo, assetPath));
        // A cache hit fills the view now and clears the tag, so no later delivery for this path
        // replaces it; a miss leaves the view empty until the request delivers.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        // Registers the photo for the activity's context menu, which the activity's own context
        // menu callbacks build.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    /** Shows or hides the title and caption, fading them when animate is set. */
    public void updateState(final boolean captionsVisible, final boolean animate) {
        // Stored first, even without a view, so the next onCreateView and a recreated page show
        // the new state.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        // With no view yet, only the stored state changes.
        final View panel = getView() == null ? null : getView().findViewById(R.id.caption_panel);
        if (panel == null) {
            return;
        }
        final int visibility = captionsVisible ? View.VISIBLE : View.GONE;
        // Cancels a running fade so its end action cannot later apply a stale visibility.
        panel.animate().cancel();
        if (animate) {
            // A hidden panel is made visible at alpha 0 so fading in starts from transparent; a
            // visible one fades from its current alpha.
            if (panel.getVisibility() != View.VISIBLE) {
                panel.setAlpha(0f);
                panel.setVisibility(View.VISIBLE);
            }
            panel.animate().alpha(captionsVisible ? 1f : 0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Runs after the fade, so a panel fading out stays VISIBLE until it reaches
                    // alpha 0 and only then becomes GONE.
                    panel.setVisibility(visibility);
                }
            });
        } else {
            // Resets alpha in case a cancelled fade stopped partway.
            panel.setAlpha(1f);
            panel.setVisibility(visibility);
        }
    }
}
