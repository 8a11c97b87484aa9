package android.drametro.core.app.activities;

import android.app.Activity;
import android.content.Context;
import android.drametro.core.R;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Base of the screens with a title bar. onCreate shows getLayoutId(), hands the title bar to
 * buildTitle (the bar is hidden when it returns false) and then calls doCreate. The layout may hold
 * its own TitleBar with the id titleBar; otherwise one is put above the layout.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Context mContext;
    protected Activity mActivity;
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        View content = LayoutInflater.from(this).inflate(getLayoutId(), null, false);
        mTitleBar = (TitleBar) content.findViewById(R.id.titleBar);
        if (mTitleBar == null) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            mTitleBar = new TitleBar(this);
            mTitleBar.setId(R.id.titleBar);
            root.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.core_title_bar_height)));
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            content = root;
        }
        setContentView(content);
        onContentCreated();
        if (!buildTitle(mTitleBar)) {
            mTitleBar.setVisibility(View.GONE);
        }
        doCreate();
    }

    /** The screen's layout. */
    protected abstract int getLayoutId();

    /** Fills the title bar; false hides it. */
    protected abstract boolean buildTitle(TitleBar titleBar);

    /** The screen's own set-up, run once the content and the title bar are in place. */
    protected abstract void doCreate();

    /** Lets a base class set up its views between setContentView and buildTitle. */
    void onContentCreated() {
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }
}
