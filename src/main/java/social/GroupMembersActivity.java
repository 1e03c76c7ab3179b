/*
 * Lets the group's creator manage its members: it loads the member list for the group passed in
 * the intent, shows it in a grid, and lets the creator mute or block another member through a
 * context menu and a confirm dialog. Every server call goes through FeedControl, which answers
 * through mHandler to handleMessage on the main thread. Each call opens a waiting dialog that the
 * next reply closes. The fields membersList, menuIndex, mNewStatus and lastMemID carry state from
 * the grid tap through the menu and dialog to the request, and from one reply to the next request.
 */
package social;

import adapter.GroupMemberAdapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import httpcontrol.ErrorMsg;
import httpcontrol.FeedControl;
import httpcontrol.MsgCode;

import httpnode.GroupMemberNode;
import httpnode.GroupNode;
import httpnode.UserInfoNode;

import java.util.ArrayList;
import java.util.List;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;

import util.ToastUtil;

public class GroupMembersActivity extends BaseActivity implements
		Handler.Callback, View.OnClickListener{

	private GridView mGridView;
	private TextView txtScreenTitle;
	private Button btnEdit;
	private GroupMemberAdapter memberAdapter;
	private FeedControl mControl;
	private Handler mHandler;
	private ProgressDialog waitingDialog;
	private GroupNode mGroupNode;
	private List<GroupMemberNode> membersList;
	private UserInfoNode myNode;
	private int menuIndex;
	private int mNewStatus;
	private int lastMemID;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sns_cnt_group_members);

		initMembersParam();
		// nothing to show without a valid group
		if(isFinishing()){
			return;
		}
		initMembersViews();
		requestGroupMembers();
		initEditButtonView();
	}

	/**
	 * A missing extra or a group ID of 0 is treated as invalid and finishes the screen, which
	 * onCreate checks through isFinishing.
	 */
	private void initMembersParam(){
		if(getIntent() != null){
			mGroupNode = (GroupNode) getIntent().getSerializableExtra("msm_parm");
		}
		if(mGroupNode == null || mGroupNode.getGroupID() == 0){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_opt_err);
			finish();
		}

		// Starting at 0 makes the first request fetch the list from its beginning.
		lastMemID = 0;
		// Because the Handler is built in onCreate, FeedControl replies reach handleMessage on the
		// main thread, where touching the views is allowed.
		mHandler = new Handler(this);
		mControl = new FeedControl(getApplicationContext(), mHandler);
	}

	private void initMembersViews(){
		findViewById(R.id.sns_groupmembers_back_btn).setOnClickListener(this);
		membersList = new ArrayList<GroupMemberNode>();
		memberAdapter = new GroupMemberAdapter(getApplicationContext(), 
				membersList);
		mGridView = (GridView) findViewById(R.id.sns_groupmembers_gridview);
		mGridView.setAdapter(memberAdapter);
		mGridView.setOnCreateContextMenuListener(teamManageContextMenu);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is saved so the menu and dialog act on this member after the
				// menu closes.
				menuIndex = position;
				if(myNode.getUid() == mGroupNode.getCreateUID()){
					GroupMemberNode mMember = membersList.get(position);
					if(myNode.getUid() == mMember.getUid()){
						ToastUtil.ShowToast(getApplicationContext(), 
								R.string.sns_grp_mag_block_self);
					} else {
						mGridView.showContextMenu();
					}
				}
			}});
		// A long press on a cell goes the way of a tap, so the menu acts on the pressed member and
		// opens only for the creator.
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true when the tap listener ran consumes the long press, so the grid
				// does not open the context menu on its own for users who are not the creator.
				return mGridView.performItemClick(view, position, id);
			}});
		
		myNode = MsmApplication.getInstance().getUserInfo();
		btnEdit = (Button) findViewById(R.id.sns_groupmembers_edit_btn);
		btnEdit.setOnClickListener(this);
		txtScreenTitle = (TextView) findViewById(R.id.sns_groupmembers_top_txt);
	}

	private void initEditButtonView(){
		if(myNode.getUid() == mGroupNode.getCreateUID()){
			btnEdit.setVisibility(View.VISIBLE);
		} else {
			btnEdit.setVisibility(View.GONE);
		}
	}

	private void exitMemberScreen(){
		mControl.cancelRequest();
		finish();
	}

	/**
	 * Asks for up to 50 members after lastMemID; the local myNode shadows the field but reads the
	 * same stored user.
	 */
	private void requestGroupMembers(){
		showWaitingDialog(getString(R.string.sns_dataing), false);
		UserInfoNode myNode = MsmApplication.getInstance().getUserInfo();
		mControl.getGroupMembersList(myNode.getUid(), 
				mGroupNode.getGroupID(), lastMemID, 50,
				myNode.getToken());
	}

	private void doMuteBlockAction(int status){
		showWaitingDialog(getString(R.string.sns_posting), false);
		// Relies on menuIndex still pointing at the tapped member; a reload between the tap and
		// the confirm could move positions.
		GroupMemberNode herNode = membersList.get(menuIndex);
		mControl.manageTeamAuthority(myNode.getUid(), herNode.getUid(), 
				mGroupNode.getGroupID(), status, myNode.getToken(), myNode.getDevice());
	}

	private void popMuteActionDialog(){
		GroupMemberNode mNode = membersList.get(menuIndex);
		String mTitle = null;
		String mMessage = null;
		// The current status picks the toggle: status 2 offers to clear it to 0, any other status
		// offers to set it to 2.
		if(mNode.getStatus() == 2){
			mTitle = getString(R.string.sns_grp_mag_mute_off);
			mMessage = getString(R.string.sns_grp_mag_mute_off_ok);
			// mNewStatus is kept in a field because the dialog's click listener reads it later.
			mNewStatus = 0;
		} else {
			mTitle = getString(R.string.sns_grp_au_muted);
			mMessage = getString(R.string.sns_grp_mag_mute_result);
			mNewStatus = 2;
		}

		new AlertDialog.Builder(GroupMembersActivity.this).setTitle(mTitle)
		.setMessage(mMessage).setPositiveButton(getString(R.string.ui_ok), 
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				doMuteBlockAction(mNewStatus);
			}
		}).setNegativeButton(getString(R.string.ui_cancel), null).show();
	}

	private void popBlockActionDialog(){
		GroupMemberNode mNode = membersList.get(menuIndex);
		String mTitle = null;
		String mMessage = null;
		// Same toggle as the mute dialog with status 3: a member at 3 is offered 0, anyone else is
		// offered 3, so a muted member (2) can be moved straight to 3.
		if(mNode.getStatus() == 3){
			mTitle = getString(R.string.sns_grp_mag_block_off);
			mMessage = getString(R.string.sns_grp_mag_mute_off_ok);
			mNewStatus = 0;
		} else {
			mTitle = getString(R.string.sns_grp_mag_block_add);
			mMessage = getString(R.string.sns_grp_mag_block_add_res);
			mNewStatus = 3;
		}

		new AlertDialog.Builder(GroupMembersActivity.this).setTitle(mTitle)
		.setMessage(mMessage).setPositiveButton(getString(R.string.ui_ok), 
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				doMuteBlockAction(mNewStatus);
			}
		}).setNegativeButton(getString(R.string.ui_cancel), null).show();
	}

	private View.OnCreateContextMenuListener teamManageContextMenu = new View.OnCreateContextMenuListener(){
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
			menu.setHeaderTitle(R.string.sns_grp_mag_title);
			// The item IDs 0, 1 and 2 are the cases that onContextItemSelected switches on; item 2
			// only closes the menu.
			menu.add(0, 0, 0, getString(R.string.sns_grp_au_muted));
			menu.add(0, 1, 1, getString(R.string.sns_grp_au_blocked));
			menu.add(0, 2, 2, getString(R.string.ui_close));
		}
	};

	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		switch(aItem.getItemId()){
		case 0:
			// mute
			popMuteActionDialog();
			break;
		case 1:
			// block
			popBlockActionDialog();
			break;
		}
		return false;
	}

	private void showWaitingDialog(String message, boolean bCancelable) {
		// ProgressDialog.show already displays the dialog; the field keeps it so
		// dismissWaitingDialog can close it.
		waitingDialog = ProgressDialog.show(this, null, message);
		waitingDialog.setCancelable(bCancelable);
		waitingDialog.show();
	}

	private void dismissWaitingDialog() {
		if (waitingDialog != null)
			waitingDialog.dismiss();
		// Clearing the field makes a second call a no-op.
		waitingDialog = null;
	}

	private void openEditGroupScreen(){
		Intent intent = new Intent();
		intent.setClass(this, GroupCreateActivity.class);
		// The boolean extra, together with the group in msm_parm, opens GroupCreateActivity on an
		// existing group.
		intent.putExtra("msm_action", true);
		intent.putExtra("msm_parm", mGroupNode);
		startActivity(intent);
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sns_groupmembers_back_btn:
			exitMemberScreen();
			break;
		case R.id.sns_groupmembers_edit_btn:
			openEditGroupScreen();
			break;
		}
	}

	public boolean handleMessage(Message msg) {
		// Every reply, success or error, first closes the waiting dialog that the request opened.
		dismissWaitingDialog();
		switch(msg.what) {
		case MsgCode.SYSTEM_MAINTAINING:
			ToastUtil.ShowToast(getApplicationContext(),
					ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case MsgCode.GET_MEMBERS_LIST_OK:
			// The old list is cleared before the result is checked, so every successful reply
			// replaces the content instead of adding to it.
			membersList.clear();
			@SuppressWarnings("unchecked")
			ArrayList<GroupMemberNode> mList = (ArrayList<GroupMemberNode>) msg.obj; 
			if(mList != null && mList.size() > 0){
				membersList.addAll(mList);
				// lastMemID becomes the member ID of the last entry returned, which is the paging
				// point for a later request.
				lastMemID = mList.get(mList.size()-1).getMemberID();
				memberAdapter.notifyDataSetChanged();
				// The title shows the size of this reply; for example, 12 members returned gives
				// the members label followed by the count string formatted with 12.
				txtScreenTitle.setText(getString(R.string.sns_grp_members) + 
						getString(R.string.sns_grp_count, mList.size()));
			}
			break;
		case MsgCode.GET_MEMBERS_LIST_ERR:
			// ERR replies carry a code that ErrorMsg turns into text, while FAIL replies carry
			// text that is shown as it is.
			ToastUtil.ShowToast(getApplicationContext(),
					ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case MsgCode.GET_MEMBERS_LIST_FAIL:
			ToastUtil.ShowToast(getApplicationContext(),
					(String)msg.obj);
			break;
		case MsgCode.MANAGE_MEMBER_AUTH_OK:
			int mID = (Integer) msg.obj;
			// Only a positive ID counts as success; the list is then reloaded from the start so
			// the new status appears in the grid.
			if(mID > 0){
				ToastUtil.ShowToast(getApplicationContext(),
						R.string.sns_grp_mag_ok);
				lastMemID = 0;
				requestGroupMembers();
			}

			break;
		case MsgCode.MANAGE_MEMBER_AUTH_ERR:
			ToastUtil.ShowToast(getApplicationContext(),
					ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case MsgCode.MANAGE_MEMBER_AUTH_FAIL:
			ToastUtil.ShowToast(getApplicationContext(),
					(String)msg.obj);
			break;
		}
		return false;
	}

}
