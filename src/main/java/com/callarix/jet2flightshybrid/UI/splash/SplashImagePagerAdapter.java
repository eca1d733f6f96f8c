/*
 * Feeds a ViewPager with splash images that seem to repeat without end. The count is reported as
 * Integer.MAX_VALUE, and each page position is mapped back onto the URL list. Each item is
 * inflated and its image is loaded by Glide with no disk or memory caching.
 */
package com.callarix.jet2flightshybrid.UI.splash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.callarix.jet2flightshybrid.R;

import java.util.List;

public class SplashImagePagerAdapter extends PagerAdapter {

  private List<String> mSplashUrls;
  private LayoutInflater mLayoutInflater;
  private Context mContext;
  private int mImageCount;

  public SplashImagePagerAdapter(Context context, List<String> urls) {

    mSplashUrls = urls;
    mLayoutInflater = LayoutInflater.from(context);
    mContext = context;
    // Captured once, so later changes to the list's size are not seen; the list must be non-empty
    // because this value is the divisor in instantiateItem.
    mImageCount = mSplashUrls.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {

    return view == (View) object;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {

    container.removeView((View) object);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {

    // With 3 URLs, position 7 maps to 7 % 3 = 1, the second URL.
    int actualPosition = position % mImageCount;
    View itemView = mLayoutInflater.inflate(R.layout.splash_screen_image_item, container, false);
    SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.imageView);
    container.addView(itemView);
    if (mContext != null) {
      Glide.with(mContext)
          .load(mSplashUrls.get(actualPosition))
          .diskCacheStrategy(DiskCacheStrategy.NONE)
          .skipMemoryCache(true)
          .into(imageView);
    }
    return itemView;

  }

  @Override
  public int getCount() {

    return Integer.MAX_VALUE;
  }

}
