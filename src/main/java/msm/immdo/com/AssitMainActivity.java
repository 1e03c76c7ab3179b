/*
 * Shows a grid of five helper tools, each a ViewNode with a name, an icon and the activity it
 * opens. buildDataList fills the list in display order, and initAssitViews hands it to
 * AssitGridViewAdapter and starts the activity of the tapped cell. The back button closes this
 * screen.
 */
package msm.immdo.com;

import adapter.AssitGridViewAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import node.ViewNode;

/**
 * class name :AssitMainActivity
 * description :  小助手功能
 */
public class AssitMainActivity extends BaseActivity
{

    /**
     * The order here is the grid order; a tapped position indexes straight into this list.
     */
    private List<ViewNode> dataList;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cnt_assit_main);
        // Must come before initAssitViews, which hands this list to the adapter.
        buildDataList();
        initAssitViews();
    }


    private void buildDataList()
    {
        dataList = new ArrayList<>();
        ViewNode basicNode = new ViewNode();
        basicNode.setName(getString(R.string.ui_basic));
        basicNode.setActivityClass(BodyBasicActivity.class);
        basicNode.setIconResId(R.drawable.btn_as_basic_efc);
        dataList.add(basicNode);
        ViewNode calArt = new ViewNode();
        calArt.setName(getString(R.string.ui_tools_calorie));
        calArt.setActivityClass(CalorieArtActivity.class);
        calArt.setIconResId(R.drawable.btn_as_calorie_art_efc);
        dataList.add(calArt);
        ViewNode knowledge = new ViewNode();
        knowledge.setName(getString(R.string.ui_knowlodge));
        knowledge.setActivityClass(AssitKnowledgeActivity.class);
        knowledge.setIconResId(R.drawable.btn_as_knowlodge_efc);
        dataList.add(knowledge);
        ViewNode bmiNode = new ViewNode();
        bmiNode.setName(getString(R.string.ui_bmi));
        bmiNode.setActivityClass(AssitBMIActivity.class);
        bmiNode.setIconResId(R.drawable.btn_as_bmi_efc);
        dataList.add(bmiNode);
        ViewNode calendarNode = new ViewNode();
        calendarNode.setName(getString(R.string.ui_history));
        calendarNode.setActivityClass(TimelineActivity.class);
        calendarNode.setIconResId(R.drawable.btn_as_calendar_efc);
        dataList.add(calendarNode);
    }

    private void initAssitViews()
    {
        GridView gridView = (GridView) findViewById(R.id.showassit_gridview);
        AssitGridViewAdapter adapter = new AssitGridViewAdapter(this, dataList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position is the tapped grid cell, looked up in the same list that the
                // adapter shows.
                startActivity(new Intent(AssitMainActivity.this, dataList.get(position).getActivityClass()));
            }
        });
        findViewById(R.id.toolbox_btn_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes only this screen.
                finish();
            }
        });
    }
}
