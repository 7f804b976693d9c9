/*
 * Shows a bottom-anchored dialog with two pairs of wheel pickers, and reports the chosen date and
 * slot through callbacks. Each pair has a date wheel and a time-slot wheel: one pair is for
 * standard delivery and the other is for the timed option. Constructing the object builds and
 * shows the dialog at once; createView wires the adapters and listeners, and each slot adapter
 * lists the intervals of whichever date index it was last given. Turning a date wheel reaches
 * updateSlots, which points the matching slot adapter at the new date and resets the slot to its
 * first entry. The useTimeStrategy flag, switched by the radio group, decides which pair is
 * visible, which pair updateSlots feeds and which pair the confirm button reads.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivaro.mobile.components.view.wheel.AbstractWheelTextAdapter;
import com.mivaro.mobile.components.view.wheel.OnWheelChangedListener;
import com.mivaro.mobile.components.view.wheel.OnWheelScrollListener;
import com.mivaro.mobile.components.view.wheel.WheelView;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Date;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

/**
 * 派送时间选择弹窗
 */
public class DeliverTimeDialog {
    /**
     * Dates for standard delivery; each entry needs at least one interval, since the slot adapter
     * and the confirm handler index into intervals.
     */
    private List<Cart2Date> standardDates;
    /**
     * Dates for the timed option; may be null or empty, in which case the radio group is hidden
     * and the time wheels get no adapters.
     */
    private List<Cart2Date> timeDates;
    private Dialog dialog;
    /**
     * Also read by updateSlots and by the confirm and cancel handlers, so it has to match the
     * layout that is currently visible.
     */
    private boolean useTimeStrategy;    //使用分时达
    private Context context;
    /**
     * Text color chosen by distance from the wheel's current item: entry 0 for the selected row, 1
     * for an adjacent row, 2 for any row two or more away.
     */
    private final int colors[] = new int[]{
            0xffff6600, 0xffaaaaaa, 0xffaaaaaa};
    /**
     * Text sizes in the same distance order; slot wheels always use the middle entry.
     */
    private final int textSizes[] = new int[]{
            15, 14, 14};
    private View standardLayout;
    private WheelView standardDateWheel;
    private WheelView standardSlotWheel;
    private View timeLayout;
    private WheelView timeDateWheel;
    private WheelView timeSlotWheel;
    private StandardDateAdapter standardDateAdapter;
    private StandardSlotAdapter standardSlotAdapter;
    /**
     * Start positions for the standard wheels; only the pair chosen by the constructor's flag
     * takes the passed indices, and the other pair starts at 0.
     */
    private int standardDateIndex = 0;
    private int standardSlotIndex = 0;
    private TimeDateAdapter timeDateAdapter;
    private TimeSlotAdapter timeSlotAdapter;
    private int timeDateIndex = 0;
    private int timeSlotIndex = 0;
    /**
     * Shared by both date wheels: true while a date wheel is being flung, so the per-step change
     * events skip the slot refresh and onScrollingFinished does it once at the end.
     */
    private boolean scrolling = false;
    //取消、确认按钮事件监听
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Confirm reads the current item of each wheel in the active pair and maps it back
                // to data; for example, date wheel at 1 and slot wheel at 2 send
                // timeDates[1].arrivalDate and timeDates[1].intervals[2].arrivalInterval. The
                // dialog is dismissed whether or not a callback is set.
                case R.id.btn_time_confirm:
                    if (null != confirmCallback) {
                        int dateIndex;
                        int slotIndex;
                        String arrivalDate;
                        String arrivalBatch;
                        if (useTimeStrategy) {
                            dateIndex = timeDateWheel.getCurrentItem();
                            slotIndex = timeSlotWheel.getCurrentItem();
                            arrivalDate = timeDates.get(dateIndex).arrivalDate;
                            arrivalBatch = timeDates.get(dateIndex).intervals.get(slotIndex).arrivalInterval;
                            confirmCallback.onConfirm(true, arrivalDate, arrivalBatch);
                        } else {
                            dateIndex = standardDateWheel.getCurrentItem();
                            slotIndex = standardSlotWheel.getCurrentItem();
                            arrivalDate = standardDates.get(dateIndex).arrivalDate;
                            arrivalBatch = standardDates.get(dateIndex).intervals.get(slotIndex).arrivalInterval;
                            confirmCallback.onConfirm(false, arrivalDate, arrivalBatch);
                        }
                    }
                    dismiss();
                    break;
                // Cancel reports only which option was active, then dismisses.
                case R.id.btn_time_cancel:
                    if (null != cancelCallback) {
                        cancelCallback.onCancel(useTimeStrategy);
                    }
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Any checked id other than the standard button counts as the timed option, and the click
     * event is logged only on that branch.
     */
    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            switch (i) {
                case R.id.rb_strategy_standard:
                    useTimeStrategy = false;
                    timeLayout.setVisibility(View.GONE);
                    standardLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    StatisticsTools.setClickEvent("772003001");
                    useTimeStrategy = true;
                    standardLayout.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    private CancelCallback cancelCallback;
    private ConfirmCallback confirmCallback;

    /**
     * Standard-only variant: with no timed dates the radio group is hidden, and the standard
     * wheels start at the given indices.
     */
    public DeliverTimeDialog(Context context, List<Cart2Date> standardDates,
                             int dateIndex, int slotIndex) {
        this(context, standardDates, null, dateIndex, slotIndex, false);
    }

    /**
     * The index pair goes to whichever option useTimeStrategy selects. dateIndex must be valid for
     * that option's list and slotIndex for that date's intervals, or the adapters' list lookups
     * throw IndexOutOfBoundsException. A true flag needs a non-empty timeDates, since the time
     * wheels only get adapters in that case.
     */
    public DeliverTimeDialog(Context context,
                             List<Cart2Date> standardDates, List<Cart2Date> timeDates,
                             int dateIndex, int slotIndex, boolean useTimeStrategy) {
        this.context = context;
        this.standardDates = standardDates;
        this.timeDates = timeDates;
        this.useTimeStrategy = useTimeStrategy;
        if (useTimeStrategy) {
            timeDateIndex = dateIndex;
            timeSlotIndex = slotIndex;
        } else {
            standardDateIndex = dateIndex;
            standardSlotIndex = slotIndex;
        }
        // The content is built before show, and the window is set to full width and wrapped height
        // at the bottom; show runs here, so the dialog is visible as soon as the object exists.
        dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setContentView(createView());
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }


    private View createView() {
        // Inflated with no parent; both layouts live in this view, and the time layout stays
        // hidden until the radio group selects it.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_cart2_deliver_time, null);
        standardLayout = view.findViewById(R.id.ll_standard);
        standardDateWheel = view.findViewById(R.id.select_year);
        standardDateWheel.setVisibleItems(5);
        standardSlotWheel = view.findViewById(R.id.select_time);
        timeLayout = view.findViewById(R.id.ll_time);
        timeDateWheel = view.findViewById(R.id.select_date);
        timeDateWheel.setVisibleItems(5);
        timeSlotWheel = view.findViewById(R.id.select_interval);
        timeLayout.setVisibility(View.GONE);
        view.findViewById(R.id.btn_time_cancel).setOnClickListener(buttonListener);
        view.findViewById(R.id.btn_time_confirm).setOnClickListener(buttonListener);

        //创建默认物流配送列表
        standardDateAdapter = new StandardDateAdapter(context);
        standardSlotAdapter = new StandardSlotAdapter(context);
        // The slot adapter gets its date index before it is attached, because its item count comes
        // from standardDates[dateIndex].intervals.
        standardSlotAdapter.setDateIndex(standardDateIndex);
        standardSlotAdapter.setTextSize(18);
        standardDateWheel.setViewAdapter(standardDateAdapter);
        standardDateWheel.setCurrentItem(standardDateIndex);
        standardSlotWheel.setViewAdapter(standardSlotAdapter);
        standardSlotWheel.setCurrentItem(standardSlotIndex);
        //创建分时达物流配送列表
        if (null == timeDates || timeDates.isEmpty()) {
            view.findViewById(R.id.rg_strategy).setVisibility(View.GONE);
        } else {
            timeDateAdapter = new TimeDateAdapter(context);
            timeSlotAdapter = new TimeSlotAdapter(context);
            timeSlotAdapter.setDateIndex(timeDateIndex);
            timeSlotAdapter.setTextSize(18);
            timeDateWheel.setViewAdapter(timeDateAdapter);
            timeDateWheel.setCurrentItem(timeDateIndex);
            timeSlotWheel.setViewAdapter(timeSlotAdapter);
            timeSlotWheel.setCurrentItem(timeSlotIndex);
            RadioGroup radioGroup = view.findViewById(R.id.rg_strategy);
            // The listener is attached before check, so the initial check can switch the visible
            // layout and set useTimeStrategy to match the constructor's flag.
            radioGroup.setOnCheckedChangeListener(checkedListener);
            radioGroup.check(useTimeStrategy ? R.id.rb_strategy_time : R.id.rb_strategy_standard);
        }

        //默认物流配送类型date组件滑动时，动态刷新对应的slot组件
        standardDateWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int oi, int ni) {
                // When no fling is in progress, as with a tap or a programmatic setCurrentItem,
                // the slots follow the date at once. Either way, the date adapter is told to
                // redraw so that color and size by distance follow the new current item.
                if (!scrolling) {
                    updateSlots(standardSlotWheel, standardDateWheel.getCurrentItem());
                }
                wheelView.getViewAdapter().notifyDataChangedEvent();
            }
        });
        //默认物流配送跨度组件滑动
        standardDateWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheelView) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheelView) {
                scrolling = false;
                // After a fling ends, the slots are rebuilt once for the date the wheel settled
                // on.
                updateSlots(standardSlotWheel, standardDateWheel.getCurrentItem());
            }
        });
        //默认物流配送具体时间组件滑动时，刷新字样
        standardSlotWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int i, int i1) {
                // A redraw restyles each row by its distance from the new selection.
                wheelView.getViewAdapter().notifyDataChangedEvent();
            }
        });

        //分时达物流配送类型date组件滑动时，动态刷新对应的slot组件
        timeDateWheel.addChangingListener(new OnWheelChangedListener() {
            // Works like the standard date wheel but uses the time pair; the shared scrolling flag
            // can be set by either date wheel.
            @Override
            public void onChanged(WheelView wheelView, int oi, int ni) {
                if (!scrolling) {
                    updateSlots(timeSlotWheel, timeDateWheel.getCurrentItem());
                }
                wheelView.getViewAdapter().notifyDataChangedEvent();
            }
        });
        //配送时间滑动
        timeDateWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheelView) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheelView) {
                scrolling = false;
                updateSlots(timeSlotWheel, timeDateWheel.getCurrentItem());
            }
        });
        //分时达具体时间组件滑动时，刷新字样
        timeSlotWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int i, int i1) {
                wheelView.getViewAdapter().notifyDataChangedEvent();
            }
        });
        return view;
    }


    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }


    /**
     * Picks the adapter by useTimeStrategy, not by the wheel passed in, so the flag must match the
     * wheel that changed. After the adapter is pointed at the new date, it is set on the wheel
     * again and the slot resets to 0, because the new date may have fewer intervals. For example,
     * moving from a date with 4 intervals at slot 3 to one with 2 would otherwise leave slot 3 out
     * of range.
     */
    private void updateSlots(WheelView slotWheel, int dateIndex) {
        if (useTimeStrategy) {
            timeSlotAdapter.setDateIndex(dateIndex);
            slotWheel.setViewAdapter(timeSlotAdapter);
            slotWheel.setCurrentItem(0);
        } else {
            standardSlotAdapter.setDateIndex(dateIndex);
            slotWheel.setViewAdapter(standardSlotAdapter);
            slotWheel.setCurrentItem(0);
        }
    }

    // 获取颜色
    private int getTextColor(int currentItem, int index, boolean isDate) {
        int len = Math.abs(currentItem - index);
        len = len > 2 ? 2 : len;
        return colors[len];
    }

    // 获取字体大小
    private int getTextSize(int currentItem, int index, boolean isDate) {
        if (isDate) {
            int len = Math.abs(currentItem - index);
            len = len > 2 ? 2 : len;
            return textSizes[len];
        }
        return textSizes[1];
    }

    /**
     * 分时达-配送具体时间适配器
     */
    private class TimeSlotAdapter extends AbstractWheelTextAdapter {
        /**
         * Index into timeDates whose intervals this adapter lists; set through setDateIndex before
         * the wheel reads items.
         */
        private int selectedDateIndex = 0;

        protected TimeSlotAdapter(Context context) {
            super(context, R.layout.list_item_cart2_date_time, 0);
            setItemTextResource(R.id.date_name);
        }


        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textView = view.findViewById(R.id.date_name);
            textView.setTextColor(getTextColor(timeSlotWheel.getCurrentItem(), index, false));
            textView.setTextSize(getTextSize(timeSlotWheel.getCurrentItem(), index, false));
            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Shows the interval's fee description, while confirm returns the interval's
            // arrivalInterval instead.
            return timeDates.get(selectedDateIndex).intervals.get(index).getFeeDescription();
        }

        @Override
        public int getItemsCount() {
            return timeDates.get(selectedDateIndex).intervals.size();
        }


        public void setDateIndex(int dateIndex) {
            this.selectedDateIndex = dateIndex;
        }
    }

    /**
     * 分时达-配送日期适配器
     */
    private class TimeDateAdapter extends AbstractWheelTextAdapter {
        /**
         * One row per entry in timeDates, labeled by its display date and sized by distance from
         * the selection.
         */
        protected TimeDateAdapter(Context context) {
            super(context, R.layout.list_item_cart2_date_time, 0);
            setItemTextResource(R.id.date_name);
        }


        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textView = view.findViewById(R.id.date_name);
            textView.setTextColor(getTextColor(timeDateWheel.getCurrentItem(), index, true));
            textView.setTextSize(getTextSize(timeDateWheel.getCurrentItem(), index, true));
            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return timeDates.get(index).getDisplayDate();
        }

        @Override
        public int getItemsCount() {
            return timeDates.size();
        }
    }

    /**
     * 默认物流配送--配送具体时间适配器
     */
    private class StandardSlotAdapter extends AbstractWheelTextAdapter {
        /**
         * Same role as in TimeSlotAdapter, but indexing standardDates.
         */
        private int selectedDateIndex = 0;

        protected StandardSlotAdapter(Context context) {
            super(context, R.layout.list_item_cart2_date_time, 0);
            setItemTextResource(R.id.date_name);
        }


        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textView = view.findViewById(R.id.date_name);
            textView.setTextColor(getTextColor(standardSlotWheel.getCurrentItem(), index, false));
            textView.setTextSize(getTextSize(standardSlotWheel.getCurrentItem(), index, false));
            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return standardDates.get(selectedDateIndex).intervals.get(index).getFeeDescription();
        }

        @Override
        public int getItemsCount() {
            return standardDates.get(selectedDateIndex).intervals.size();
        }


        public void setDateIndex(int dateIndex) {
            this.selectedDateIndex = dateIndex;
        }
    }

    /**
     * 默认物流-配送日期适配器
     */
    private class StandardDateAdapter extends AbstractWheelTextAdapter {
        /**
         * One row per standard date, labeled by its display date and sized by distance from the
         * selection.
         */
        protected StandardDateAdapter(Context context) {
            super(context, R.layout.list_item_cart2_date_time, 0);
            setItemTextResource(R.id.date_name);
        }


        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textView = view.findViewById(R.id.date_name);
            textView.setTextColor(getTextColor(standardDateWheel.getCurrentItem(), index, true));
            textView.setTextSize(getTextSize(standardDateWheel.getCurrentItem(), index, true));
            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return standardDates.get(index).getDisplayDate();
        }

        @Override
        public int getItemsCount() {
            return standardDates.size();
        }
    }


    /**
     * arrivalTime carries the chosen interval's arrivalInterval, and useStrategy tells which list
     * the date came from.
     */
    public interface ConfirmCallback {
        void onConfirm(boolean useStrategy, String arrivalDate, String arrivalTime);
    }

    /**
     * Receives the option that was active when cancel was tapped.
     */
    public interface CancelCallback {
        void onCancel(boolean useStrategy);
    }
}
