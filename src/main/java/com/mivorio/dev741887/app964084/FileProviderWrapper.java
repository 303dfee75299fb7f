/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package com.mivorio.dev741887.app964084;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {

}
