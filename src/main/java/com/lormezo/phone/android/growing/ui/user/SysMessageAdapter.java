/*
 * List adapter that shows stored messages of one msgType, read from MessageDao a page at a time.
 * initDatas sets the type, takes the total count, resets to page 1 and loads it. loadMore advances
 * the page and appends, and hasMore compares the total with the rows loaded. Each row shows a
 * rendered time and the content in an AsyncTextView, which is given this adapter; clickContent
 * turns an operation type and a string parameter into navigation.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.persistence.bean.Message;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class SysMessageAdapter extends BaseAdapter {

  /**
   * Rows per page, also used to compute the query offset.
   */
  private static final int PERPAGE_COUNT = 20;

  private Context          mContext;
  /**
   * Raw list holding Message rows, appended page by page.
   */
  private List             datas;
  /**
   * Count taken only in initDatas, so messages stored afterwards are not reflected in hasMore.
   */
  private int              totalCount;
  private int              currPage;
  private int              msgType;
  private SysMessageUI     activity;

  public SysMessageAdapter(Context context) {
    mContext = context;
    // The context must be a SysMessageUI, or this cast throws ClassCastException.
    activity = (SysMessageUI) context;
    datas = new ArrayList();
  }

  @Override
  public final int getCount() {
    return datas.size();
  }

  @Override
  public final Object getItem(int position) {
    return datas.get(position);
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  class ViewHolder {
    TextView      timeTv;
    AsyncTextView contentTv;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder = null;

    // New rows inflate the layout and cache their views in a ViewHolder tag; recycled rows reuse
    // that tag.
    if (convertView == null) {
      convertView = View.inflate(mContext, R.layout.message_textitem_from, null);
      viewHolder = new ViewHolder();
      viewHolder.timeTv = (TextView) convertView.findViewById(R.id.chatting_time_tv);
      viewHolder.contentTv =
          (AsyncTextView) convertView.findViewById(R.id.chatting_content_tv);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    Message msg = (Message) datas.get(position);

    viewHolder.timeTv.setText(DateUtil.renderTime(msg.getCreationDate()));
    viewHolder.contentTv.setContent(msg.getContent(), this, true);

    return convertView;
  }

  public void initDatas(int type) {
    msgType = type;
    // For 45 messages, page 1 reads offset 0, page 2 offset 20, and page 3 offset 40, which
    // returns 5 rows; hasMore then turns false.
    totalCount =
        AppCore.getDao().getMessageDao().findNumberByMsgType(type);
    currPage = 1;
    datas.clear();
    loadData();
  }

  public void loadData() {
    List newDatas =
        AppCore.getDao().getMessageDao()
            .findByMsgType(msgType, PERPAGE_COUNT, (currPage - 1) * PERPAGE_COUNT);
    datas.addAll(newDatas);
  }

  public void loadMore() {
    currPage += 1;
    loadData();
  }

  public boolean hasMore() {
    return (totalCount > datas.size());
  }

  public void clickContent(int optType, String param) {
    if (optType == 2) {
      long topicId = 0;
      // An unparseable id leaves 0, which is still looked up; no navigation happens unless a topic
      // is found.
      try {
        topicId = Long.parseLong(param);
      } catch (NumberFormatException e) {
      }
      Topic topic =
          AppCore.getDao().getTopicDao().findTopicByServerId(topicId);
      if (topic != null) {
        UIHelper.browseTopic(activity, topic.getId());
      }
    } else if (optType == 1) {
      int plateId = 0;
      try {
        plateId = Integer.parseInt(param);
      } catch (NumberFormatException e) {
      }
      // An id of 0, whether parsed or left by a failed parse, is skipped.
      if (plateId != 0) {
        UIHelper.browsePlate(activity, plateId);
      }
    } else if (optType == 3) {
      // Types 3 and 4 pass the raw parameter as a user id or URL; any other type does nothing.
      UIHelper.browseUserHome(activity, param);
    } else if (optType == 4) {
      UIHelper.openUrl(activity, param);
    }
  }

}
