/*
 * Shows a swipeable series of images, with one inflated page for each drawable resource id in the
 * list. instantiateItem builds each page, adds it to the container and returns the view itself as
 * the page key. Because the key is the view, isViewFromObject can compare the view with the key
 * and destroyItem can remove the key directly.
 */
package com.talranor.carpool.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talranor.carpool.Activity.R;

import java.util.ArrayList;

public class LoginImagePagerAdapter extends PagerAdapter {

    private ArrayList<Integer> imageIds;
    private Context context;
    private LayoutInflater inflater;

    public LoginImagePagerAdapter(Context context, ArrayList<Integer> imageIds) {
        this.context = context;
        this.imageIds = imageIds;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View imageLayout = inflater.inflate(R.layout.login_image_item, container, false);
        assert imageLayout != null;
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        // The list holds resource ids, so each entry must be a valid drawable id for
        // setImageResource.
        imageView.setImageResource(imageIds.get(position));

        container.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
