/*
 * Shows a full-screen pager of product images with a dot indicator. showImages puts the URL list
 * and the start index into the arguments; onViewCreated builds one zoomable photo page per URL,
 * links the indicator to the pager and moves to the start index. Tapping any photo dismisses the
 * dialog.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.view.BaseDialogFragment;
import com.mivaro.mobile.hkebuy.commodity.home.custom.PhotoAttacher;
import com.mivaro.mobile.hkebuy.commodity.home.custom.PhotoView;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.page.PageItem;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.page.PageItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class GoodsImageDialogFragment extends BaseDialogFragment {

    @Override
    protected int[] getContentSize() {
        // Fills the whole screen, unlike the delivery dialog.
        return new int[]{screenSize.x, screenSize.y};
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_dialog_goods_image;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without arguments there is no image list to show, so the dialog closes as soon as it
        // attaches.
        if (getArguments() == null) {
            dismiss();
            return;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_fragment_dialog_image);
        LoopIndicator loopIndicator = (LoopIndicator) view.findViewById(R.id.li_fragment_dialog_image);

        // A missing list is treated as empty, giving a pager with no pages and a hidden indicator.
        ArrayList<String> imageList = getArguments().getStringArrayList("image_list");
        if (imageList == null) {
            imageList = new ArrayList<>();
        }

        // Registered before the adapter is set and the current item is moved, so the jump to the
        // start index below reaches the indicator through onPageSelected.
        loopIndicator.setupViewPager(viewPager);
        List<PageItem> pageItems = new ArrayList<>();
        for (String imageUrl : imageList) {
            pageItems.add(new ImagePageHolder(imageUrl));
        }
        viewPager.setAdapter(new PageItemAdapter(pageItems));
        // One image or none needs no position indicator.
        if (pageItems.size() <= 1) {
            loopIndicator.setVisibility(View.GONE);
        } else {
            loopIndicator.setVisibility(View.VISIBLE);
        }
        loopIndicator.setCount(pageItems.size());
        // Start index from showImages. With index 0 no page change fires and the indicator keeps
        // its initial position 0.
        viewPager.setCurrentItem(getArguments().getInt("image_position", 0));
    }

    private class ImagePageHolder implements PageItem {
        private final String imageUrl;

        ImagePageHolder(String imageUrl) {
            super();
            this.imageUrl = imageUrl;
        }

        @Override
        public View createPage(ViewGroup parent) {
            PhotoView photoView = new PhotoView(parent.getContext());
            photoView.setOnPhotoTapListener(new PhotoAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    dismiss();
                }

            });
            // Square page sized to the screen width, so images sit in a width-by-width box
            // whatever the screen height.
            photoView.setLayoutParams(new ViewGroup.LayoutParams(screenSize.x, screenSize.x));
            // Loading is tied to this fragment, with a large default background shown until the
            // image arrives.
            Meteor.with(GoodsImageDialogFragment.this).loadImage(imageUrl, photoView, R.drawable.default_background_big);
            return photoView;
        }

        @Override
        public void destroyPage(ViewGroup parent) {

        }
    }

    /**
     * List and index travel in the arguments bundle, so onViewCreated reads them from there rather
     * than from fields.
     */
    public static void showImages(Activity activity, ArrayList<String> imageUrls, int position) {
        GoodsImageDialogFragment dialogFragment = new GoodsImageDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("image_list", imageUrls);
        arguments.putInt("image_position", position);
        dialogFragment.setArguments(arguments);
        dialogFragment.showIfNotSaved(activity.getFragmentManager(), "goodsimagedialog");
    }
}
