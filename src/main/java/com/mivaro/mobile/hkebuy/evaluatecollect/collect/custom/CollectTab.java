/*
 * A tab header for the collection page that drops a panel of shop tags down over a translucent
 * overlay. The arrows and the title toggle the panel: expansionAnim grows the tag block from 0 to
 * its cached height, and narrowAnim shrinks it back and hides it, each over 300 ms while fading
 * the overlay. Picking a tag sets the title text, marks that tag selected in MultipleTextView,
 * notifies the OnTabClickListener and collapses the panel. multipleHeight holds the full block
 * height used by both animations, and vDown being GONE is what marks the panel as open.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.collect.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.favorite.shop.model.ShopTag;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

/**
 * 自定义tab view
 *
 */
public class CollectTab extends FrameLayout implements View.OnClickListener {

    /**
     * Full height of the tag block in pixels. It is 0 until read from the laid-out view, and the
     * cached value is then the target of both animations.
     */
    private int multipleHeight = 0;
    private MultipleTextView vBlockView;
    private TextView vTitleName;
    private ImageView vDown;
    private ImageView vUp;
    private View mViewTranslucent;
    private CollectTab.OnTabClickListener mOnTabClickListener;

    public CollectTab(Context context) {
        super(context);
        init(context);
    }

    public CollectTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CollectTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.evaluate_collect_tab, this);
        initView();
    }

    private void initView() {
        RelativeLayout vBarLayout = findViewById(R.id.bar_layout);

        vTitleName = findViewById(R.id.tab_name);
        vDown =  findViewById(R.id.down);
        vUp =  findViewById(R.id.up);
        vBlockView =  findViewById(R.id.label_type);
        mViewTranslucent = findViewById(R.id.tab_out_layout);
        // Selects index 0 before any data exists, so the first tag built later by setData appears
        // highlighted.
        vBlockView.setPress(0);
        vTitleName.setOnClickListener(this);
        vUp.setOnClickListener(this);
        vDown.setOnClickListener(this);
        // The block stores this listener and gives it to each tag view it builds, so it must be
        // set before setData for taps and highlighting to work.
        vBlockView.setOnClickListener(new OnClickListener() {
            @Override

            public void onClick(View v) {
                StatisticsTools.setClickEvent("6010105");
                // v is the tapped tag TextView, whose tag MultipleTextView set to its ShopTag.
                ShopTag shopTag = (ShopTag) v.getTag();
                if (shopTag == null) {
                    return;
                }
                String content = shopTag.tagName;
                vTitleName.setText(content);
                // getTagType is used as the index of the selected view, so tag types must match
                // positions in the list passed to setData.
                vBlockView.setPress(shopTag.getTagType());
                // mOnTabClickListener is called without a null check, so setOnTabClickListener
                // must run before any tag is tapped.
                mOnTabClickListener.onTabClick(shopTag);
                narrowAnim();

            }

        });


        // Any touch event on the overlay, the block or the bar starts a collapse. Returning false
        // leaves the event unconsumed, so the view's click handling still runs.
        mViewTranslucent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                narrowAnim();
                return false;
            }
        });

        vBlockView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                narrowAnim();
                return false;
            }
        });

        vBarLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                narrowAnim();
                return false;
            }
        });

        /**Barlayout的点击事件使用空对象处理，避免产生点击穿透事件**/
        vBarLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        /**mViewTranslucent的点击事件使用空对象处理，避免产生点击穿透事件**/
        mViewTranslucent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Sets the closed state: panel, overlay and up arrow gone, down arrow shown. clickDefault
     * reads vDown's visibility to tell open from closed.
     */
    private void hide() {
        vUp.setVisibility(View.GONE);
        mViewTranslucent.setVisibility(View.GONE);
        vBlockView.setVisibility(View.GONE);
        vDown.setVisibility(View.VISIBLE);
    }

    private void narrowAnim() {
        // The height is read lazily because it is known only after layout. If it is still 0 or
        // less, the panel is hidden at once with no animation.
        if (multipleHeight == 0) {
            multipleHeight = vBlockView.getHeight();
        }
        if (multipleHeight <= 0) {
            hide();
        } else {
            ValueAnimator anim = ValueAnimator.ofFloat(multipleHeight * 1.0f, 0.0f);
            anim.setDuration(300);

            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vBlockView
                            .getLayoutParams();
                    layoutParams.height = (int) value;
                    vBlockView.setLayoutParams(layoutParams);
                    // Overlay alpha follows the block height: 178/255, about 0.698, at full
                    // height, falling to 0 at height 0. Example: with multipleHeight 400 and value
                    // 200, alpha is 200*178/(255*400), about 0.349.
                    float alphaValue = value * 178 / (255 * (multipleHeight * 1.0f));
                    mViewTranslucent.setAlpha(alphaValue);
                    // On the frame where the height reaches 0, the panel is hidden, then the block
                    // height and overlay alpha are restored to full so the next expansion starts
                    // from those values.
                    if (value == 0) {
                        hide();
                        layoutParams.height = multipleHeight;
                        vBlockView.setLayoutParams(layoutParams);
                        mViewTranslucent.setAlpha(0.69803923f);
                    }
                }
            });
            anim.start();
        }
    }

    private void expansionAnim() {
        StatisticsTools.setClickEvent("6010104");
        vUp.setVisibility(View.VISIBLE);
        mViewTranslucent.setVisibility(View.VISIBLE);
        vBlockView.setVisibility(View.VISIBLE);
        vDown.setVisibility(View.GONE);

        // While no height is cached, the panel is only made visible at its layout height and that
        // height is recorded. The grow animation runs only once a positive height is known.
        if (multipleHeight <= 0) {
            multipleHeight = vBlockView.getHeight();
        } else {
            ValueAnimator anim = ValueAnimator.ofFloat(0, multipleHeight * 1.0f);
            anim.setDuration(300);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vBlockView
                            .getLayoutParams();
                    layoutParams.height = (int) value;
                    vBlockView.setLayoutParams(layoutParams);
                    float alphaValue = value * 178 / (255 * (multipleHeight * 1.0f));
                    mViewTranslucent.setAlpha(alphaValue);
                }
            });
            anim.start();
        }
    }

    private void clickDefault() {
        // vDown GONE means the panel is open, so a title tap collapses it; otherwise the tap
        // expands it.
        if (vDown.getVisibility() == View.GONE) {
            narrowAnim();
        } else {
            expansionAnim();
        }

    }

    public void setData(List<ShopTag> data) {
        // A null or empty list is ignored, so any tags already shown stay in place.
        if (data != null && data.size() > 0) {
            vBlockView.setDataSource(data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.up:
                narrowAnim();
                break;
            case R.id.down:
                expansionAnim();
                break;
            case R.id.tab_name:
                clickDefault();
                break;
            default:
                break;
        }
    }

    public void setOnTabClickListener(CollectTab.OnTabClickListener onTabClickListener) {
        mOnTabClickListener = onTabClickListener;
    }

    public interface OnTabClickListener {
        void onTabClick(ShopTag shopTag);
    }
}
