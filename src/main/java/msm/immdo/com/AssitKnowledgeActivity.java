/*
 * Shows a list of help questions and, on tap, shows the matching answer in a panel that slides in
 * over the list. Questions and answers are two parallel lists filled from string resources, so one
 * list position picks both. bShowingPanel records whether the panel is up, so the back button and
 * the back key close it first and leave the screen only once it is closed.
 */
package msm.immdo.com;

import adapter.KnowledgeAdapter;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.ThirdStatLib;

import java.util.ArrayList;
import java.util.List;

/**
 * class name :AssitKnowledgeActivity
 * description :   知识问答界面
 */
public class AssitKnowledgeActivity extends BaseActivity implements View.OnClickListener
{

    private ListView qaListview;
    private List<String> groups;
    private List<String> children;
    private RelativeLayout qaLayout;
    /**
     * True from opening the answer panel until it is closed.
     */
    private boolean bShowingPanel;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cnt_assit_knowledge);
        initKnowledgeParms();
        initKnowledgeViews();
    }

    private void initKnowledgeParms()
    {
        bShowingPanel = false;
        groups = new ArrayList<>();
        children = new ArrayList<>();
        // Questions and answers are added in matching order, and entry i of groups is answered by
        // entry i of children; adding or moving one entry needs the same change in the other list.
        groups.add(getString(R.string.ui_help_app));
        groups.add(getString(R.string.ui_help_face));
        groups.add(getString(R.string.ui_help_yest));
        groups.add(getString(R.string.ui_help_whatiscal));
        groups.add(getString(R.string.ui_help_basic));
        groups.add(getString(R.string.ui_help_plan));
        groups.add(getString(R.string.ui_help_unit));
        groups.add(getString(R.string.ui_help_change));
        groups.add(getString(R.string.ui_help_last));
        groups.add(getString(R.string.ui_help_sync));
        groups.add(getString(R.string.ui_help_add));
        groups.add(getString(R.string.ui_help_find));
        children.add(getString(R.string.ui_help_app_dt));
        children.add(getString(R.string.ui_help_face_dt));
        children.add(getString(R.string.ui_help_yest_dt));
        children.add(getString(R.string.ui_help_whatiscal_dt));
        children.add(getString(R.string.ui_help_basic_dt));
        children.add(getString(R.string.ui_help_plan_dt));
        children.add(getString(R.string.ui_help_unit_dt));
        children.add(getString(R.string.ui_help_change_dt));
        children.add(getString(R.string.ui_help_last_dt));
        children.add(getString(R.string.ui_help_sync_dt));
        children.add(getString(R.string.ui_help_add_dt));
        children.add(getString(R.string.ui_help_find_dt));
    }

    private void initKnowledgeViews()
    {
        qaLayout = (RelativeLayout) findViewById(R.id.assit_qa_containt_layout);
        // Tapping the overlay container closes the panel, just as the close text does.
        qaLayout.setOnClickListener(this);
        findViewById(R.id.assit_knowledge_btn_back).setOnClickListener(this);
        qaListview = (ListView) findViewById(R.id.assit_knowledge_listview);
        // The adapter gets only the questions; the answers stay in this class.
        KnowledgeAdapter adapter = new KnowledgeAdapter(this, groups);
        qaListview.setAdapter(adapter);
        qaListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                popAnswerPanelWithAnimation(position);
            }
        });
    }

    private void closeOrExitScreen()
    {
        if (bShowingPanel)
        {
            closePopPanel();
        }
        else
        {
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.assit_knowledge_btn_back:
                closeOrExitScreen();
                break;
            case R.id.assit_qa_pop_close_txt:
            case R.id.assit_qa_containt_layout:
                closePopPanel();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            closeOrExitScreen();
        }
        // super.onKeyDown is never called, and false is returned for every key, back included.
        return false;
    }

    private void popAnswerPanelWithAnimation(int pos)
    {
        bShowingPanel = true;
        // A new panel is inflated on each tap; removeAllViews below drops the previous one, so
        // only one panel is shown.
        View helpView = LayoutInflater.from(this).inflate(R.layout.pop_assit_know, null);
        TextView txtAnswer = (TextView) helpView.findViewById(R.id.assit_pop_answer_txt);
        TextView txtClose = (TextView) helpView.findViewById(R.id.assit_qa_pop_close_txt);
        txtClose.setOnClickListener(this);
        // pos comes from the question list, so it lies within children as long as both lists have
        // the same length.
        txtAnswer.setText(children.get(pos));
        qaLayout.setVisibility(View.VISIBLE);
        qaLayout.removeAllViews();
        qaLayout.addView(helpView);
        Animation aniIn = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in);
        qaLayout.startAnimation(aniIn);
        // Logs which question was opened, by its position.
        ThirdStatLib.statKeyValue(this, "ass_know", String.valueOf(pos));
    }

    private void closePopPanel()
    {
        // Hides and empties the overlay; called with no panel shown, it only resets the flag.
        qaLayout.setVisibility(View.GONE);
        qaLayout.removeAllViews();
        bShowingPanel = false;
    }
}
