/*
 * Shows messages stored in the local database as a list of typed items, read 20 rows at a time in
 * Time order. Each onResume first marks every unread row as read, then reloads from the first
 * page; onLoadingMore appends the next page. loadedRowCount is shared by both paths: it is the
 * offset for the next page and is reset by a reload. Each row's render type and message type
 * choose an item class, and getViewHolderByMultiType maps a view type, a MessageEnum ordinal, to
 * the holder that draws it.
 */
package com.drametro.swift.teacher.biz.userimport.fragments;

import android.app.Activity;
import android.drametro.core.app.fragments.BaseListFragment;
import android.drametro.core.common.utils.BDTUtils;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.DensityUtils;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.configuration.db.DBStore;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.MessageItem;
import android.drametro.core.db.MessageItemDao;
import android.drametro.core.notification.internal.NotifyInternal;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.userimport.MessageEnum;
import com.drametro.swift.teacher.biz.userimport.holders.InvitedCreateOwnClassHolder;
import com.drametro.swift.teacher.biz.userimport.holders.InvitedJoinTheClassHolder;
import com.drametro.swift.teacher.biz.userimport.holders.OtherApplyJoinYourClassHolder;
import com.drametro.swift.teacher.biz.userimport.holders.PlainTextHolder;
import com.drametro.swift.teacher.biz.userimport.items.InvitedCreateOwnClassItem;
import com.drametro.swift.teacher.biz.userimport.items.InvitedJoinTheClassItem;
import com.drametro.swift.teacher.biz.userimport.items.OtherApplyJoinYourClassItem;
import com.drametro.swift.teacher.biz.userimport.items.PlainTextItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MessageFragment extends BaseListFragment {
	private List<I_MultiTypesItem> data = new ArrayList<I_MultiTypesItem>();
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Number of rows read since the last reload; it is the offset where the next load-more starts.
	 */
	private int loadedRowCount = 0;

	@Override
	protected boolean isEnableRefresh() {
		// Pull-to-refresh is off; the list is reloaded from onResume instead.
		return false;
	}

	@Override
	protected void onRefresh(I_MultiTypesItem i_multiTypesItem, int viewType) {
	}

	@Override
	protected void onLoadingMore(I_MultiTypesItem iMultiTypesItem, int viewType) {
		addMoreToData();
	}

	@Override
	public I_MultiTypesViewHolder getViewHolderByMultiType(Activity activity,
			int viewType) {
		// View types are MessageEnum ordinals; any view type that matches none of the four checks
		// gets null.
		if (viewType == MessageEnum.MESSAGE_OTHER_APPLY_JOIN_YOUR_CLASS.ordinal()) {
			return new OtherApplyJoinYourClassHolder();
		}

		if (viewType == MessageEnum.MESSAGE_PLAINTEXT.ordinal()) {
			return new PlainTextHolder();
		}

		if (viewType == MessageEnum.MESSAGE_INVITED_CREATE_OWN_CLASS.ordinal()) {
			return new InvitedCreateOwnClassHolder();
		}

		if (viewType == MessageEnum.MESSAGE_INVITED_JOIN_THE_CLASS.ordinal()) {
			return new InvitedJoinTheClassHolder();
		}

		return null;
	}

	@Override
	public int getTypeCount() {
		// One view type per MessageEnum constant, so every ordinal tested above falls inside the
		// type count.
		return MessageEnum.values().length;
	}

	@Override
	protected void doCreate() {
		super.doCreate();
		// The 10 dp gap between rows is converted to pixels for this screen's density.
		setListViewDividerHeigh(DensityUtils.dip2px(getActivity(), 10.0F));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so each return to the screen marks messages read and shows the
		// list again from the top.
		initData();
	}

	private void initData() {
		loadData(true);
	}

	// 分页加载
	private void addMoreToData() {
		loadData(false);
	}

	/**
	 * 从数据库加载消息
	 * @param isRefreash true 时标记全部已读并从头加载，否则从当前条数之后追加加载
	 */
	private void loadData(boolean isRefreash) {
		// Collects only this call's page; the adapter gets it at the end as a replacement or as an
		// addition.
		List<I_MultiTypesItem> data = new ArrayList<I_MultiTypesItem>();
		if (isRefreash) {
			// 将所有未读消息标记为已读
			List<MessageItem> messageItems = DBManager.queryWithWhere(AppCtx.getInstance().getBaseDaoSession(), MessageItem.class, MessageItemDao.Properties.Msg_has_read.notEq(true));
			// Each unread row is saved one at a time; rows that are null or already read are
			// skipped.
			if (!CheckUtils.isEmptyList(messageItems)) {
				for (MessageItem item : messageItems) {
					if (item != null) {
						if (!BDTUtils.makeSafe(item.getMsg_has_read())) {
							item.setMsg_has_read(true);
							// 更新
							DBManager.update(AppCtx.getInstance().getBaseDaoSession(), item);
						}
					}
				}
			}
		}
		
		//显示消息
		List<MessageItem> messageItems = DBManager.queryWithLimitDesc(AppCtx.getInstance().getBaseDaoSession(), MessageItem.class, MessageItemDao.Properties.Time, isRefreash ? 0 : loadedRowCount, 20);
		// For example, a reload that returns 20 rows sets the count to 20, a following load-more
		// that returns 7 rows sets it to 27, and a null result adds nothing.
		loadedRowCount = (isRefreash ? 0 : loadedRowCount) + (messageItems == null ? 0 : messageItems.size());
		// A refresh starts at offset 0 and a load-more starts after the rows already read. For
		// example, with 40 rows read, the next page reads rows 41 to 60 in Time order.
		if (!CheckUtils.isEmptyList(messageItems)) {
			for (MessageItem item : messageItems) {
				if (item != null) {
					// A row whose render type or message type matches no branch leaves this null
					// and is dropped, so a page can give fewer items than rows read while
					// loadedRowCount still counts every row.
					I_MultiTypesItem multiTypesItem = null;
					// 不同render_type不同显示
					String render_type = item.getRender_type();
					if (DBStore.MessageItem.RENDER_TYPE_STATIC.equals(render_type)) {
						PlainTextItem plainTextItem = new PlainTextItem();
						plainTextItem.setTitle(item.getTitle());
						plainTextItem.setTime(item.getTime());
						plainTextItem.setContent(item.getContent());
						multiTypesItem = plainTextItem;
					} else if (DBStore.MessageItem.RENDER_TYPE_DYNAMIC.equals(render_type) || DBStore.MessageItem.RENDER_TYPE_DYNAMIC_HANDLE.equals(render_type)) {
						String message_type = item.getMessage_type();
						// 根据不同的消息类型显示自定义view
						if (DBStore.MessageItem.MSG_TYPE_BE_INVITED_TO_CLASS_AS_TEACHER.equals(message_type) || DBStore.MessageItem.MSG_TYPE_BE_INVITED_TO_CLASS_AS_TEACHER_HANDLED.equals(message_type)) {
							InvitedJoinTheClassItem invitedJoinTheClassItem = new InvitedJoinTheClassItem();
							invitedJoinTheClassItem.setContent(item.getContent());
							invitedJoinTheClassItem.setTitle(item.getTitle());
							invitedJoinTheClassItem.setTime(item.getTime());
							invitedJoinTheClassItem.setAreaInfo(item.getClass_gis_tag());
							invitedJoinTheClassItem.setClassId(item.getClass_id());
							invitedJoinTheClassItem.setRequest_id(item.getRequest_id());
							// The message's data_str value is stored as the invite id.
							invitedJoinTheClassItem.setInvite_id(item.getData_str());
							invitedJoinTheClassItem.setFoot(item.getFoot());
							invitedJoinTheClassItem.setMessage_id(item.getMessage_id());
							// For example, 3 teachers and 25 parents give "3位老师 25位家长".
							invitedJoinTheClassItem.setClassDetail(BDTUtils.makeSafe(item.getClass_teacher_num()) + "位老师 " + BDTUtils.makeSafe(item.getClass_parent_num()) + "位家长");
							multiTypesItem = invitedJoinTheClassItem;
						} else if (DBStore.MessageItem.MSG_TYPE_PARENT_REQUEST_CREATE_CLASS.equals(message_type)) {
							InvitedCreateOwnClassItem invitedCreateOwnClassItem = new InvitedCreateOwnClassItem();
							invitedCreateOwnClassItem.setContent(item.getContent());
							invitedCreateOwnClassItem.setTitle(item.getTitle());
							invitedCreateOwnClassItem.setTime(item.getTime());
							invitedCreateOwnClassItem.setRequest_id(item.getRequest_id());
							invitedCreateOwnClassItem.setFoot(item.getFoot());
							invitedCreateOwnClassItem.setId(item.getMessage_id());
							multiTypesItem = invitedCreateOwnClassItem;
						} else if (DBStore.MessageItem.MSG_TYPE_REQUET_JOIN_CLASS_AS_TEACHER.equals(message_type)
								|| DBStore.MessageItem.MSG_TYPE_REQUET_JOIN_CLASS_AS_PARENT.equals(message_type)
								|| DBStore.MessageItem.MSG_TYPE_REQUET_JOIN_CLASS_AS_TEACHER_HANDLED.equals(message_type)
								|| DBStore.MessageItem.MSG_TYPE_REQUET_JOIN_CLASS_AS_PARENT_HANDLED.equals(message_type)) {
							OtherApplyJoinYourClassItem otherApplyJoinYourClassItem = new OtherApplyJoinYourClassItem();
							otherApplyJoinYourClassItem.setContent(item.getContent());
							otherApplyJoinYourClassItem.setTitle(item.getTitle());
							otherApplyJoinYourClassItem.setTime(item.getTime());
							otherApplyJoinYourClassItem.setRequest_id(item.getRequest_id());
							otherApplyJoinYourClassItem.setClass_id(item.getClass_id());
							otherApplyJoinYourClassItem.setFoot(item.getFoot());
							otherApplyJoinYourClassItem.setMessage_id(item.getMessage_id());
							multiTypesItem = otherApplyJoinYourClassItem;
						}
					}
					if (multiTypesItem != null) {
						data.add(multiTypesItem);
					}
				}
			}
		}
		// The notification is sent only when this page produced at least one item, which happens
		// after any unread rows were marked read.
		if (data.size() > 0) {
			// 向右面板发送未读消息变化
			NotifyInternal.getInstance().sendNotification(E_NotifyCategoryDefine.NOTIFY_FOR_RIGHT_MENU_REMIND_MSG_READ_NUM_UPDATE);
		}
		
		// A reload replaces the adapter's contents; a load-more appends this page after the rows
		// already shown.
		if (isRefreash) {
			refreshAdapter(data, true);
		} else {
			addMoreToAdapter(data);
		}
	}
	
	@Override
	protected CharSequence onCreateEmptyText() {
	    // Text shown when the list has no items.
	    return getString(R.string.message_no_data_prompt);
	}

}
