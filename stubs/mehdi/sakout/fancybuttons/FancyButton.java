package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** Replacement for the fancybuttons library's FancyButton: a button whose icon text leads its label. */
public class FancyButton extends Button {
    private CharSequence icon;
    private CharSequence label;

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconResource(String icon) {
        this.icon = icon;
        setText(label);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        label = text;
        // Shows icon, a space, then label: icon x and label Go show "x Go".
        super.setText(icon == null ? text : icon + " " + text, type);
    }
}
