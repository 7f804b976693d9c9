/*
 * Bottom-anchored dialog for choosing a picture source: camera, storage or, optionally, video. One
 * caller-supplied listener is attached to all three source buttons, and cancel just dismisses the
 * dialog. The layout is built in onCreate, which runs when the dialog is first shown, so the video
 * flag set by the three-argument constructor is already in place by then.
 */
package com.mivaro.mobile.hkebuy.media;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.mivaro.mobile.hkebuy.R;

public class PictureSourceDialog extends Dialog {

    private Button videoButton;

    private View divider;

    private Context context;

    private View.OnClickListener clickListener;

    private boolean showVideoOption;

    public PictureSourceDialog(Context context,
                               View.OnClickListener clickListener) {
        super(context, R.style.dialog_float_up);
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.dialog_select_picture, null, false);

        videoButton = (Button) root.findViewById(R.id.btn_picture_selectfrom_video);
        divider = root.findViewById(R.id.line);

        // When the flag is false, the video button and divider keep the visibility they have in
        // the inflated layout.
        if(showVideoOption) {
            videoButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }

        // The same listener serves the video, camera and storage buttons, so it has to tell them
        // apart by the clicked view.
        videoButton.setOnClickListener(clickListener);
        root.findViewById(R.id.btn_picture_selectfrom_camera).setOnClickListener(clickListener);
        root.findViewById(R.id.btn_picture_selectfrom_storage).setOnClickListener(clickListener);
        root.findViewById(R.id.btn_picture_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(root);

        // The attributes object is changed in place to anchor the dialog at the bottom with
        // content height.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * The flag is assigned after the delegated constructor returns. This still works because
     * onCreate reads it only later, when the dialog is shown.
     */
    public PictureSourceDialog(Context context,
                               View.OnClickListener clickListener, boolean showVideoOption) {
        this(context, clickListener);

        this.showVideoOption = showVideoOption;
    }
}
