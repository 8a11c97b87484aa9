/*
 * A base Android fragment that puts a pull-to-refresh layout around a ListView, backed by a
 * loading-footer adapter, and leaves the actual fetching to subclasses through the onRefresh and
 * onLoadingMore hooks. The view tree is built once and cached in mRootLayout, and the first load
 * starts lazily once onResume has run and the fragment counts as visible. Subclasses report each
 * result through setAdapterData with a CompleteState. That call finishes the refresh header or
 * footer, shows or hides the empty view, clears mIsRequesting, and applies the items after the
 * layout's finishing or idle callback.
 */
package com.drametro.swift.teacher.app.fragments;

import android.app.Activity;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.DensityUtils;
import android.drametro.core.content.AppCallback;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.common.widgets.ptr.HPtrLayout;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListLoadingFooterAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.common.widgets.typesListView.models.ListLoadingFooterItem;
import com.drametro.swift.teacher.content.IBlockingRequestor;
import com.drametro.swift.teacher.content.LogHelper;
import com.drametro.swift.teacher.content.SimpleBlockingRequestor;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRefreshListFragment extends Fragment
		implements
			ListTypesAdapter.MultipleBuilder,
			ListLoadingFooterAdapter.LoadingFooterClickListener,
			AbsListView.OnScrollListener {
	/**
	 * Default page size passed to onRefresh and onLoadingMore whenever onSetingCustomRequestSize
	 * returns a negative value.
	 */
	protected static final int REQUEST_SIZE = 10;
	/**
	 * Milliseconds refreshAdapterByCondition waits before applying refreshed data if the layout is
	 * still refreshing.
	 */
	private static final int DELAYED_TIME_REFRESH_FINISH = 280;
	private static final String TAG = "BaseListFragment#";
	private RelativeLayout mRootLayout;
	protected HPtrLayout mSlidingDownLayout;
	protected RelativeLayout mEmptyLayout;
	private View mCustomEmptyView;
	private ListView mListView;
	private RelativeLayout mHeaderView;
	private List<IListTypesItem> mData = new ArrayList<IListTypesItem>();
	private ListLoadingFooterAdapter mAdapter;
	/**
	 * Set by requestPrepared and cleared by setLoadDataComplete, by a CANCELED result, or by an
	 * auto refresh that found the layout busy; while true, auto refresh and footer clicks do
	 * nothing.
	 */
	private boolean mIsRequesting;
	/**
	 * Second gate for the loading footer: an EMPTY result turns it off so no footer reappears
	 * after the last page, and any other completed result turns it back on.
	 */
	private boolean mIsEnableLoadingInnerMore;
	private Bundle mAdapterArguments;
	protected boolean mIsVisibleToUser;
	/**
	 * Set in onResume; lazyLoadFirstTime needs it together with visibility, so no load starts
	 * before the fragment has resumed.
	 */
	private boolean mIsPrepared;
	/**
	 * Set before the first automatic load so lazyLoadFirstTime triggers that load only once,
	 * unless a subclass resets it.
	 */
	protected boolean mIsFirstLoadAlready = false;
	/**
	 * While false, isVisibleToUser ignores setUserVisibleHint and reports true; enableVisibleHint
	 * makes the hint count.
	 */
	private boolean mVisibleHintEnable;
	private View mRetryView;

	/**
	 * SUCCESS, EMPTY and ERROR drive the header and footer; CLEAR empties the adapter and then
	 * acts as EMPTY; SNIP applies data at once without ending the request; CANCELED only clears
	 * mIsRequesting.
	 */
	public enum CompleteState {
		SUCCESS, EMPTY, CLEAR, ERROR, SNIP, CANCELED,
	}

	private SimpleBlockingRequestor mBlockingRequestor;

	public BaseRefreshListFragment() {
		// The footer gate starts open so a loading footer can appear before any result arrives.
		setLoadingMoreInnerEnable(true);
	}
	
	public IBlockingRequestor getBlockingReuqestor() {
		return mBlockingRequestor;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		// The fragment view is inflated only on the first call; later calls reuse it and first
		// detach it from its old parent, because a View can have only one parent.
		RelativeLayout view = mRootLayout;

		if (view == null) {
			view = (RelativeLayout) inflater
					.inflate(R.layout.fr_bs_parent_list, container, false);
			mRootLayout = view;
			// Order matters: views must be found before they are configured, the header hook
			// receives the found header container, and doCreate runs once the adapter exists.
			basicFindViews();
			basiceSetViews();
			onAttachFragmentHeaderView(inflater, mHeaderView);
			doCreate();
		} else {
			ViewParent vp = view.getParent();
			if (vp != null && vp instanceof ViewGroup) {
				ViewGroup p = (ViewGroup) view.getParent();
				p.removeView(view);
			}
		}

		return view;

	}



	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (mBlockingRequestor != null) {
			mBlockingRequestor.release();
		}
		// Each attach releases the previous requestor and builds a new one bound to the new
		// activity, tagged with the concrete subclass name.
		mBlockingRequestor = new SimpleBlockingRequestor(activity,
				getClass().getName() + "#");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBlockingRequestor != null) {
			mBlockingRequestor.release();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Releases the blocking requestor here as well as in onDestroy.
		mBlockingRequestor.release();
	}

	@Override
	public void onResume() {
		super.onResume();
		mIsPrepared = true;
		lazyLoadFirstTime();
	}

	/**
	 * Called from both onResume and setUserVisibleHint, so the first load fires on whichever of
	 * the two comes last. Example with the hint enabled: the hint is false at resume, so nothing
	 * loads; a later hint of true then starts the load.
	 */
	private void lazyLoadFirstTime() {
		if (isEnableLazyLoadFirstTime() && !mIsFirstLoadAlready
				&& isVisibleToUser() && mIsPrepared) {
			mIsFirstLoadAlready = true;
			autoLoadFirsTime();
		}

	}

	/**
	 * 第一次加载数据的时候自动触发的方法
	 */
	protected void autoLoadFirsTime() {
		beginAutoRefresh();
	}

	private void basiceSetViews() {
		// The refresh handler is wired first; header and footer views are added to the list before
		// setAdapter is called.
		setSlidingDownLayout();
		setListView();
		setEmptyView();
	}

	private void setEmptyView() {
		View view = onCreateEmptyView();
		if (view != null) {
			setCustomEmptyView(view);
		}
	}

	private void setListView() {
		View header = onCreateListHeaderView();
		if (header != null) {
			mListView.addHeaderView(header);
		}
		View footer = onCreateListFooterView();
		if (footer != null) {
			mListView.addFooterView(footer);
		}
		setListScrollListener();
		setListAdapter();
	}

	protected View onCreateListHeaderView() {
		return null;
	}

	protected View onCreateListFooterView() {
		return null;
	}

	private void setListScrollListener() {
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				BaseRefreshListFragment.this.onItemClick(view,
						(IListTypesItem) parent.getAdapter().getItem(position), position);

			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						 int totalItemCount) {
		// Fires when the last visible row is the last row in the list. Example: first 0, visible
		// 8, total 8 with data present adds the footer; with an empty adapter nothing is added.
		// Header and footer views count in totalItemCount.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount && getDataSize() > 0) {
			showLoadingMoreFooter();
		}
	}

	protected void onItemClick(View view, IListTypesItem data,
							   int position) {
	}

	private void setListAdapter() {
		// A fresh list each time; the adapter gets this fragment both as its item builder and as
		// its footer click listener.
		mData = new ArrayList<IListTypesItem>();
		mAdapter = new ListLoadingFooterAdapter(getActivity(), mData, this, this);
		mAdapter.setArguments(mAdapterArguments);
		mListView.setAdapter(mAdapter);
	}

	private void setSlidingDownLayout() {
		mSlidingDownLayout.setEnabled(isEnableRefresh());
		mSlidingDownLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull refresh passes the current first item as an anchor, or null when the list
				// is empty.
				IListTypesItem bundle = null;
				if (mData.size() > 0) {
					bundle = mData.get(0);
				}
				doRefresh(bundle, getRequestSize());
			}
		});
	}

	private void basicFindViews() {
		mSlidingDownLayout = (HPtrLayout) mRootLayout
				.findViewById(R.id.slidingDownLayout);
		mListView = (ListView) mSlidingDownLayout.findViewById(R.id.dragViewId);
		mHeaderView = (RelativeLayout) mRootLayout.findViewById(R.id.header);
		mEmptyLayout = (RelativeLayout) mRootLayout.findViewById(R.id.emptyLayout);
	}

	/**
	 * 设置list滚动条是否显示，默认显示
	 * 
	 * @param visible
	 */
	public void setScrollbarVisible(boolean visible) {
		mListView.setVerticalScrollBarEnabled(visible);
	}

	private void setLoadDataComplete(CompleteState state, boolean isRefresh) {
		// An EMPTY result closes the footer gate; every other state reopens it.
		setLoadingMoreInnerEnable(state != CompleteState.EMPTY);
		if (isRefresh) {
			setRefreshComplete(state);
		} else {
			setLoadingMoreComplete(state);
		}
		// The empty view appears only for a refresh that came back EMPTY while the adapter holds
		// no items; every other outcome hides it.
		if (isRefresh && state == CompleteState.EMPTY && getDataSize() == 0) {
			showCustomEmptyViewByCondition();
		} else {
			hideEmptyView();
		}
		// Clearing the flag last lets the next auto refresh or footer load start.
		this.mIsRequesting = false;

	}

	private void setRefreshComplete(CompleteState state) {
		switch (state) {
		case SUCCESS:
			mSlidingDownLayout.refreshComplete();
			break;
		case EMPTY:
			mSlidingDownLayout.refreshCompleteAnyway();
			// An empty refresh also drops any loading footer left over from an earlier page.
			mAdapter.removeLoadingFooterIfExist();
			break;
		case ERROR:
			mSlidingDownLayout.refreshCompleteAnyway();
			break;
		default:
			mSlidingDownLayout.refreshCompleteAnyway();
			break;
		}
	}

	private void setLoadingMoreComplete(CompleteState state) {
		if (mAdapter != null) {
			switch (state) {
			case SUCCESS:
				mAdapter.removeLoadingFooterIfExist();
				break;
			case EMPTY:
				// Load-more results change only the footer: SUCCESS removes it, EMPTY marks it
				// done, ERROR marks it failed.
				mAdapter.setLoadingFooterDone();
				break;
			case ERROR:
				mAdapter.setLoadingFooterError();
				break;
			default:
				break;
			}

		}
	}

	private void resetLoadingFooter() {
		if (isEnableLoadingMore() && mIsEnableLoadingInnerMore && mAdapter != null) {
			mAdapter.resetLoaddingFooter();
		}
	}

	protected void showLoadingMoreFooter() {
		if (isEnableLoadingMore() && mIsEnableLoadingInnerMore && mAdapter != null) {
			// Whether the footer loads on its own when it appears comes from the app-wide setting.
			boolean canAutoLoading = AppCtx.getInstance().mSettingConfig
					.isListAutoLoadingMore();
			mAdapter.addLoadingFooterIfNeedy(canAutoLoading);
		}
	}

	protected ListLoadingFooterAdapter getAdapter() {
		return mAdapter;
	}

	protected void cancelAdapterDataSetting() {
		setAdapterData(CompleteState.CANCELED, null, false);
	}

	protected boolean isRefreshing() {
		return mSlidingDownLayout.isRefreshing();
	}

	protected void setAdapterData(CompleteState state, boolean isRefresh) {
		setAdapterData(state, null, isRefresh);
	}

	private void setAdapterData(List<IListTypesItem> data, boolean isRefresh) {
		if (isRefresh) {
			refreshAdapterByCondition(data);
		} else {
			addMoreToAdapter(data);
		}
	}

	protected void setAdapterData(CompleteState state, List<IListTypesItem> data,
								  boolean isRefresh) {
		setAdapterData(state, data, isRefresh, null);
	}

	protected void setAdapterData(CompleteState state, final List<IListTypesItem> data,
								  final boolean isRefresh, final Runnable addtionalTask) {
		// A cancelled result touches no views and no data; it only frees the request flag.
		if (state == CompleteState.CANCELED) {
			mIsRequesting = false;
			return;
		}

		boolean noDelay = state == CompleteState.SNIP;
		// SNIP skips completion handling, so mIsRequesting stays set and the header and footer
		// keep their state.
		if (noDelay) {
			setAdapterDataNaked(data, isRefresh);
		} else {
			if (state == CompleteState.CLEAR) {
				getAdapter().clear();
				state = CompleteState.EMPTY;
			}
			setLoadDataComplete(state, isRefresh);
			// The data and the extra task are not applied now: EMPTY and ERROR wait for the
			// layout's re-idle callback, while SUCCESS waits for its finishing callback.
			if (state == CompleteState.EMPTY || state == CompleteState.ERROR) {
				mSlidingDownLayout.invokeReIdleTaskOnce(new Runnable() {

					@Override
					public void run() {
						setAdapterData(data, isRefresh);
						if (addtionalTask != null) {
							addtionalTask.run();
						}
					}
				});

			} else {
				mSlidingDownLayout.invokeFinishingTaskOnce(new Runnable() {

					@Override
					public void run() {
						setAdapterData(data, isRefresh);
						if (addtionalTask != null) {
							addtionalTask.run();
						}
					}
				});
			}
		}

	}

	private void setAdapterDataNaked(List<IListTypesItem> data, boolean isRefresh) {
		if (isRefresh) {
			refreshAdapter(data);
		} else {
			addMoreToAdapter(data);
		}
	}

	private void refreshAdapterByCondition(final List<IListTypesItem> data) {
		// If the header is still animating, the refresh is retried once after 280 ms, with no
		// further check.
		if (!isRefreshing()) {
			refreshAdapter(data);
		} else {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshAdapter(data);
				}
			}, DELAYED_TIME_REFRESH_FINISH);
		}
	}

	private void refreshAdapter(List<IListTypesItem> data) {
		mAdapter.refresh(data);
	}

	private void addMoreToAdapter(List<IListTypesItem> bundles) {
		mAdapter.addMore(bundles);
	}

	/**
	 * 慎用，有特殊需要！
	 * 
	 * @param bundle
	 */
	protected void addMoreToAdapter(IListTypesItem bundle) {
		// Null items are ignored; otherwise the single item is appended through the adapter.
		if (!CheckUtils.isNull(bundle)) {
			mAdapter.addOne(bundle);
		}

	}

	public int getDataSize() {
		// Returns 0 before the adapter is built, so onScroll adds no footer during setup.
		return mAdapter == null ? 0 : mAdapter.getDataSize();
	}

	protected void doCreate() {
	}

	/**
	 * 继承时务必手动调用super.doRefresh，或者直接使用onRefresh方法
	 */
	protected void doRefresh(IListTypesItem firstBundle, int requestSize) {
		// Resets the footer before the subclass fetches, so a footer marked done or failed becomes
		// usable again.
		resetLoadingFooter();
		onRefresh(firstBundle, requestSize);
	}

	protected void onRefresh(IListTypesItem firstBundle, int requestSize) {

	}

	protected void onLoadingMore(IListTypesItem lastBundle, int requrestSize) {

	}

	protected boolean isEnableRefresh() {
		return true;
	}

	protected boolean isEnableLoadingMore() {
		return true;
	}

	/**
	 * 设置分割线高度,此方法同时调整loaddingFooter高度 使其与分割线高度同步
	 * 
	 * @param dipHeight
	 */
	public void setListViewDividerHeigh(int dipHeight) {
		// Converts dp to px once and applies the same value to the divider and to the footer's
		// bottom margin, keeping the two in step.
		int pxHeight = DensityUtils.dip2px(getActivity(), dipHeight);
		mListView.setDividerHeight(pxHeight);
		mAdapter.setLoaddingFooterMarginBottom(pxHeight);
	}

	protected void setLoadingFooterMarginTop(int dipHeight) {
		mAdapter.setLoaddingFooterMarginTop(DensityUtils.dip2px(getActivity(), dipHeight));
	}

	protected void setLoadingFooterMarginBottom(int dipHeight) {
		mAdapter.setLoaddingFooterMarginBottom(DensityUtils.dip2px(getActivity(),
				dipHeight));
	}

	/**
	 * 继承者需实现
	 */
	protected View onCreateEmptyView() {
		return null;

	}

	protected void setListViewBackgroundColor(int colorId) {
		mListView.setBackgroundColor(colorId);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		mIsVisibleToUser = isVisibleToUser;
		lazyLoadFirstTime();
	}

	protected boolean isVisibleToUser() {
		// With the hint disabled this always returns true, so visibility never blocks the lazy
		// load.
		return mVisibleHintEnable ? mIsVisibleToUser : true;
	}

	public void enableVisibleHint() {
		mVisibleHintEnable = true;
	}

	protected void beginAutoRefresh() {
		// Default path: not forced, with a 100 ms delay.
		beginAutoRefresh(false, 100);
	}

	protected void beginAutoRefresh(boolean force) {
		beginAutoRefresh(force, 0);
	}

	protected void beginAutoRefresh(boolean force, long delayedTime) {
		LogHelper.d("beginAutoRefresh", "IN " + force);
		// Scrolls to the top first so the refresh header is in view.
		getListView().setSelection(0);
		if (force) {
			// A forced refresh drops the pending result by clearing the flag, then calls doRefresh
			// directly if a refresh is already running, or asks for an autoRefresh once the layout
			// is idle again.
			cancelAdapterDataSetting();
			if (isRefreshing()) {
				this.doRefresh(null, getRequestSize());
			} else {
				mSlidingDownLayout.invokeReIdleTaskOnce(new Runnable() {

					@Override
					public void run() {
						mSlidingDownLayout.autoRefresh();
					}
				});
			}
		} else {
			beginAutoRefreshWithAnimation(delayedTime);
		}
	}

	private void beginAutoRefreshWithAnimation(long delayedTime) {
		// Claims the request flag first. If the layout is not idle when the delay ends, no refresh
		// starts and the flag is released, so the next attempt is not blocked.
		if (requestPrepared()) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mSlidingDownLayout.isIdel()) {
						mSlidingDownLayout.autoRefresh();
					} else {
						mIsRequesting = false;
					}
				}
			}, delayedTime);
		}
	}

	@Override
	public void onLoadingFooterClick(View itemView, IListTypesItem lastBundle,
									 ListLoadingFooterItem loadingFooterBundle) {
		// A footer click starts a load only when no other request holds the flag.
		if (requestPrepared()) {
			onLoadingMore(lastBundle, getRequestSize());
		}

	}

	public void scrollToStart() {
		if (mListView != null) {
			mListView.smoothScrollToPosition(0);
		}
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * 默认true
	 */
	protected boolean isEnableLazyLoadFirstTime() {
		return true;
	}

	protected void onAttachFragmentHeaderView(LayoutInflater inflater, ViewGroup parent) {

	}

	/**
	 * Test-and-set: returns true only to the caller that turns the flag on.
	 */
	private boolean requestPrepared() {
		if (mIsRequesting) {
			return false;
		} else {
			mIsRequesting = true;
			return true;
		}

	}

	public void setAdapterArguments(Bundle bundle) {
		mAdapterArguments = bundle;
		if (mAdapter != null) {
			mAdapter.setArguments(mAdapterArguments);
		}
	}

	protected View getHeaderView() {
		return mHeaderView;
	}

	protected void setCustomEmptyView(View view) {
		setCustomEmptyView(view, false);
	}

	protected void setCustomEmptyView(View view, boolean show) {
		mCustomEmptyView = view;
		if (show) {
			showCustomEmptyView();
		}
	}

	protected void showCustomEmptyView() {
		if (mCustomEmptyView != null) {
			mEmptyLayout.removeAllViews();
			mEmptyLayout.addView(mCustomEmptyView);
			mEmptyLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.INVISIBLE);
		}
	}
	protected void showCustomErrorView() {
	}

	protected void showRetryView() {
		// Needs an attached activity to inflate. The retry view is built once, reused, and shown
		// at once as the custom empty view.
		if (getActivity() == null) {
			return;
		}
		if (mRetryView == null) {
			mRetryView = LayoutInflater.from(getActivity()).inflate(R.layout.view_no_internet, null);
			mRetryView.findViewById(R.id.btn_Retry).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRetryButtonClick();
				}
			});
		}
		setCustomEmptyView(mRetryView, true);
	}

	protected void onRetryButtonClick() {

	}

	protected void showCustomEmptyViewByCondition() {
		// The empty view appears 1200 ms later, no matter what the data holds by then.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				showCustomEmptyView();
			}
		}, 1200);
	}

	protected void hideEmptyView() {
		mEmptyLayout.removeAllViews();
		mEmptyLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	protected void setRefreshEnable(boolean enable) {
		mSlidingDownLayout.setEnabled(enable);
	}

	protected void setLoadingMoreInnerEnable(boolean enable) {
		mIsEnableLoadingInnerMore = enable;
	}

	protected void setBackgroundColor(int resouceColor) {
		mRootLayout.setBackgroundColor(resouceColor);
	}

	protected void blockingGet(String serviceUrl, String[][] paramsPairArray,
			AppCallback<String> bizcallback, boolean promptInOperation,
			boolean promptInError) {
		getBlockingReuqestor().blockingGet(serviceUrl, paramsPairArray, bizcallback,
				promptInOperation, promptInError);
	}
	protected void blockingPost(final String url, final String[][] params, final AppCallback<String> callback,
										 final boolean showStart, final boolean showFinish) {
		getBlockingReuqestor().blockingPost(url, params, callback, showStart, showFinish);
	}

	protected int onSetingCustomRequestSize() {
		return -1;
	}

	protected int getRequestSize() {
		// Example: a custom size of 20 gives 20; -1 gives 10; 0 is kept as 0.
		int customSize = onSetingCustomRequestSize();
		return customSize < 0 ? REQUEST_SIZE : customSize;
	}

	/**
	 * 内部使用this.getAdapter().notifyDataSetChanged();，注意！
	 */
	protected void notifyDataSetChanged() {
		// Before notifying the adapter, switches between the empty view and the list based on the
		// current item count.
		if (getDataSize() == 0) {
			showCustomEmptyView();
		} else {
			hideEmptyView();
		}
		getAdapter().notifyDataSetChanged();
	}
}
