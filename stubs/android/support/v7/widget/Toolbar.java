// Stand-in for the appcompat-v7 Toolbar: the framework Toolbar under the support name, so
// layouts and casts that name android.support.v7.widget.Toolbar get the framework one.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
