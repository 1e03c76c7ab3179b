/*
 * Shows one group's check-ins for the current month as an expandable list, with one header per run
 * of same-day entries, and lets the user post a check-in with a message. onCreate reads the group
 * from the intent, builds the adapter over the shared groups and children lists, then asks
 * FeedControl for the month's list. FeedControl replies through the Handler to handleMessage,
 * which refills those lists in place, notifies the adapter and expands every header. A check-in
 * reply carries a fresh list that replaces the one shown, and isSending allows only one check-in
 * to be pending at a time.
 */
package social;

import adapter.GroupCheckUsersAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import httpcontrol.ErrorMsg;
import httpcontrol.FeedControl;
import httpcontrol.MsgCode;

import httpnode.CheckInNode;
import httpnode.GroupNode;
import httpnode.UserInfoNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;

import util.CalendarUtil;
import util.StringUtil;
import util.ToastUtil;

public class GroupCheckInActivity extends BaseActivity implements View.OnClickListener, Handler.Callback{

    private GroupNode mGroupNode;
    private UserInfoNode myInfo;
    /**
     * Today's date as an integer from CalendarUtil; its first six digits become the month key for
     * the history request.
     */
    private int mCurrentDate;
    /**
     * Set when a check-in request goes out and cleared by any DAILY_CHECKIN_GROUP reply. Both the
     * click and the Handler run on the UI thread, so no locking is needed.
     */
    private boolean isSending;
    
    private FeedControl mControl;
    private Handler mHandler;
    private LinearLayout loadingLayout;
    private ExpandableListView mExpListView;
    private GroupCheckUsersAdapter mAdapter;
    private EditText edtMessage;
    
    /**
     * The flat list as received, which buildCheckInRecentDataArray regroups into groups and
     * children.
     */
    private List<CheckInNode> dataList;
    /**
     * Header rows for the adapter, each a map with a "date_ymd" entry, and index i pairs with
     * children index i. The adapter holds these list objects, so they are cleared and refilled,
     * never reassigned.
     */
    private List<Map<String, String>> groups;
    private List<List<CheckInNode>> children;
    
    @Override
    public void  onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sns_cnt_group_checkin);
        
        initCheckInParam();
        initCheckInViews();
        
        // the screen is already closing when no valid group was passed
        if (!isFinishing()) {
            requestCheckInHistory();
        }
    }
    
    
    /**
     * A missing group or a group id of 0 shows an error and calls finish. The rest of the setup
     * still runs, so initCheckInViews still finds an adapter to attach.
     */
    private void initCheckInParam() {
        if (getIntent() != null) {
            mGroupNode = (GroupNode) getIntent().getSerializableExtra("msm_parm");
        }
        
        if (mGroupNode == null || mGroupNode.getGroupID() == 0) {
            ToastUtil.ShowToast(getApplicationContext(), R.string.sns_opt_err);
            finish();
        }

        isSending = false;
        mCurrentDate = CalendarUtil.getNowDateInt();
        
        // The Handler is created in onCreate on the main thread, so FeedControl replies reach
        // handleMessage on the UI thread.
        mHandler = new Handler(this);
        mControl = new FeedControl(getApplicationContext(), mHandler);
        myInfo = MsmApplication.getInstance().getUserInfo();
        
        dataList = new ArrayList<CheckInNode>();
        groups = new ArrayList<Map<String, String>>();
        children = new ArrayList<List<CheckInNode>>();
        mAdapter = new GroupCheckUsersAdapter(getApplicationContext(), groups, children);
    }
    
    private void initCheckInViews() {
        findViewById(R.id.sns_groupcheckin_back_btn).setOnClickListener(this);
        findViewById(R.id.sns_groupcheckin_checkin_btn).setOnClickListener(this);
        mExpListView = (ExpandableListView) findViewById(R.id.sns_groupcheckin_exp);
        mExpListView.setAdapter(mAdapter);
        // Returning true consumes header clicks, so headers opened by expandTheListView cannot be
        // collapsed.
        mExpListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {  
            public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {  
                return true;  
            }  
        });
        
        loadingLayout = (LinearLayout) findViewById(R.id.sns_groupcheckin_loading_lay);
        edtMessage = (EditText) findViewById(R.id.sns_groupcheckin_msg_edit);
    }
    
    private void exitCheckInScreen() {
        mControl.cancelRequest();
        finish();
    }
    
    private void doCheckInAction() {
        // Blocks a second check-in while one is pending; only the DAILY_CHECKIN_GROUP
        // replies clear the flag.
        if (isSending) {
            ToastUtil.ShowToast(getApplicationContext(), R.string.sns_posting);
        } else {
            isSending = true;
            // The message is sent exactly as typed, and an empty text is not checked here.
            mControl.doCheckinGroup(
                    myInfo.getUid(), mGroupNode.getGroupID(), 
                    myInfo.getNickname(), edtMessage.getText().toString(),
                    myInfo.getToken(), myInfo.getDevice());
        }
    }
    
    private void requestCheckInHistory() {
        // The loading layout stays visible until handleMessage hides it on the first reply of any
        // kind.
        displayViewStatus(loadingLayout, true);
        String yearMonth = String.valueOf(mCurrentDate).substring(0, 6);
        mControl.getGroupCheckedInMonthlyList(
                myInfo.getUid(), mGroupNode.getGroupID(), 
                yearMonth, myInfo.getToken());
    }
    
    /**
     * Walks dataList in order and starts a new header whenever a node's day differs from the
     * previous node's, so only adjacent same-day nodes share a header. For example, days 12, 12, 9
     * give two headers, [12, 12] and [9], while days 12, 9, 12 give three. It only appends to
     * groups and children; the check-in reply clears both before calling it.
     */
    private void buildCheckInRecentDataArray() {
        int tempDate = 0;
        List<CheckInNode> data = null;
        int mDate;
        for (CheckInNode mNode : dataList) {
            mDate = mNode.getDay();
            if (mDate != tempDate) {
                tempDate = mDate;
                data = new ArrayList<CheckInNode>();
                data.add(mNode);
                children.add(data);
                
                // The header key is the node's year-month followed by the day passed through
                // StringUtil.PadZero, then formatted by CalendarUtil.getYmdString.
                String mLongDate = new StringBuilder(String.valueOf(mNode.getYearMonth()))
                        .append(StringUtil.PadZero(mDate)).toString();
                
                Map<String, String> group = new HashMap<String, String>();
                group.put("date_ymd", CalendarUtil.getYmdString(mLongDate));
                groups.add(group);
            } else {
                data.add(mNode);
            }
        }
    }
    
    /**
     * Called after each rebuild so that every header, new ones included, is opened.
     */
    private void expandTheListView() {
        int gNum = groups.size();
        for (int i = 0; i < gNum; i++) {
            mExpListView.expandGroup(i);
        }
    }
    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sns_groupcheckin_back_btn:
                exitCheckInScreen();
                break;
                
            case R.id.sns_groupcheckin_checkin_btn:
                doCheckInAction();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every reply hides the loading layout first, check-in replies included.
        displayViewStatus(loadingLayout, false);
        
        switch (msg.what) {
            case MsgCode.SYSTEM_MAINTAINING:
                ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
                break;
                
            // A null or empty month list leaves the list empty and shows no message.
            case MsgCode.GET_GROUP_CHECKIN_MONTH_OK:
                dataList.clear();
                @SuppressWarnings("unchecked")
                ArrayList<CheckInNode> mList =  (ArrayList<CheckInNode>) msg.obj;
                if (mList != null && mList.size() > 0) {
                    dataList.addAll(mList);
                    buildCheckInRecentDataArray();
                    mAdapter.notifyDataSetChanged();
                    expandTheListView();
                }
                break;
                
            case MsgCode.GET_GROUP_CHECKIN_MONTH_ERR:
                ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
                break;
                
            case MsgCode.GET_GROUP_CHECKIN_MONTH_FAIL:
                ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
                break;
                
            // On success the returned list replaces the whole display. An empty or null list keeps
            // the current display but still clears isSending.
            case MsgCode.DAILY_CHECKIN_GROUP_OK:
                isSending = false;
                @SuppressWarnings("unchecked")
                ArrayList<CheckInNode> mCheck =  (ArrayList<CheckInNode>) msg.obj;
                if (mCheck != null && mCheck.size() > 0) {
                    dataList.clear();
                    dataList.addAll(mCheck);
                    groups.clear();
                    children.clear();
                    buildCheckInRecentDataArray();
                    mAdapter.notifyDataSetChanged();
                    expandTheListView();
                }
                break;
                
            // Both failure replies clear isSending so the check-in button works again.
            case MsgCode.DAILY_CHECKIN_GROUP_ERR:
                isSending = false;
                ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
                break;
            case MsgCode.DAILY_CHECKIN_GROUP_FAIL:
                isSending = false;
                ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

}
