/*
 * Builds a title-less two-button dialog from the dialog_select layout through chained setters,
 * then sizes it against the screen when shown. init must run before any setter, because each one
 * looks its views up in the Dialog that init creates. Each button runs its listener and then
 * dismisses the dialog. show widens the window only after the dialog appears, to a fraction of the
 * activity's screen width picked by the stored orientation type.
 */
package evmetra.dspvjvtb.w8qvcl0x5;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valvivik.mi1134e.lw1iz8x.R;

/**
 * 选择对话框：标题、内容和确定/取消两个按钮，点击按钮执行其监听后关闭
 */
public class SelectDialog {
    private final Activity activity;
    private Dialog dialog;
    private int orientationType;

    public SelectDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * orientationType 为 1 时是竖屏，对话框更宽
     */
    public SelectDialog init(int orientationType) {
        // Kept for show, which reads it to choose the width fraction.
        this.orientationType = orientationType;
        dialog = new Dialog(activity);
        // Must come before setContentView, since Android rejects window feature requests once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select);
        return this;
    }

    public SelectDialog setTitle(String title) {
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        return this;
    }

    public SelectDialog setMsg(String msg) {
        ((TextView) dialog.findViewById(R.id.tv_msg)).setText(msg);
        return this;
    }

    public SelectDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(R.id.btn_positive, text, listener);
    }

    public SelectDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(R.id.btn_negative, text, listener);
    }

    private SelectDialog setButton(int id, String text, final View.OnClickListener listener) {
        Button button = dialog.findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs while the dialog is still open; a null listener throws on
                // click before dismiss is reached.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        // Window attributes are changed after show. On a 1080 px wide screen this gives 864 px for
        // type 1 and 540 px for any other type.
        dialog.show();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (screenWidth * (orientationType == 1 ? 0.8f : 0.5f));
        dialog.getWindow().setAttributes(params);
    }
}
