package com.callarix.jet2flightshybrid.UI;

import android.os.Bundle;
import android.view.View;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.callarix.jet2flightshybrid.R;

/**
 * Base of Fragment we use when we are about to display images in the background on the
 * fragment. Use this class instead and do not use {@link BaseFragment} directly.
 */
public class LoadedBackgroundFragment extends BaseFragment {

    protected SimpleDraweeView mBackgroundImage;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBackgroundImage = view.findViewById(R.id.backgroundImageView);
        // Layouts without a backgroundImageView are allowed and skip the background entirely.
        if (mBackgroundImage != null) {
            loadBackgroundImage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBackgroundImage != null) {
            // Drops the bitmap when the fragment is destroyed.
            mBackgroundImage.setImageBitmap(null);
        }
    }

    @Override
    public void onResume() {
        // Reloaded on each resume as well as on view creation; subclasses override
        // loadBackgroundImage to change the image.
        super.onResume();
        if (mBackgroundImage != null) {
            loadBackgroundImage();
        }
    }

    protected void loadBackgroundImage() {
        mBackgroundImage.setImageURI(UriUtil.getUriForResourceId(R.raw.background_one));
    }
}
