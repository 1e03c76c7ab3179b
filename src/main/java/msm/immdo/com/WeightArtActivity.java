/*
 * Draws a chart of stored weights, or shows an empty-state hint that opens the add screen when
 * there are none. The chart is rebuilt in onResume, so it reflects a weight saved in
 * WeightAddActivity as soon as the user comes back. Buttons lead to the add screen and to
 * WeightListActivity for the full list.
 */
package msm.immdo.com;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.ViewBuilder;

import java.util.List;

import node.BodyNode;
import node.PlanNode;

import sqlite.BodyController;

public class WeightArtActivity extends BaseActivity implements View.OnClickListener {

    private List<BodyNode> dataList;
    private TextView txtHint;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cnt_weight_art);
        initWeightArtParms();
        initWeightArtViews();
        // The hint starts hidden, and buildWeightArtGraph in onResume decides whether it shows.
        displayViewStatus(txtHint, false);
    }

    private void initWeightArtParms() {
        final Intent intent = getIntent();
        if (intent != null) {
            final PlanNode planNode = (PlanNode) intent.getSerializableExtra("msm_parm");
            if (planNode == null) {
                setDefaultDate();
            }
        } else {
            setDefaultDate();

        }
    }

    private void setDefaultDate() {


    }

    private void initWeightArtViews() {
        findViewById(R.id.weight_art_btn_back).setOnClickListener(this);
        findViewById(R.id.weight_art_add_btn).setOnClickListener(this);
        findViewById(R.id.weight_art_listall_btn).setOnClickListener(this);
        txtHint = (TextView) findViewById(R.id.weight_current_empty_hint);
        txtHint.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        buildWeightArtGraph();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weight_art_btn_back:
                finish();
                break;
            case R.id.weight_art_add_btn:
            // The empty-state hint acts as a second add button.
            case R.id.weight_current_empty_hint:
                openAddWeightScreen();
                break;
            case R.id.weight_art_listall_btn:
                startActivity(new Intent(this, WeightListActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void openAddWeightScreen() {
        startActivity(new Intent(this, WeightAddActivity.class));
    }

    private void buildWeightArtGraph() {
        final BodyController controller = new BodyController(this);
        // Requests 300 as the record count, synchronously on the UI thread, each time the screen
        // resumes.
        dataList = controller.getWeightDataList(300);
        controller.close();

        final LinearLayout chartLayout = (LinearLayout) findViewById(R.id.weight_art_container_lay);
        if (dataList != null && dataList.size() > 0) {
            displayViewStatus(txtHint, false);
            final String xTitle = getString(R.string.ui_art_day);
            final String yTitle = getString(R.string.ui_art_kg);
            final ViewBuilder weightChart = new ViewBuilder(this);
            // ViewBuilder renders the chart into chartLayout with the day and kg axis titles.
            weightChart.getWeightArtGraph(dataList, chartLayout, xTitle, yTitle);
        } else {
            // Views from an earlier chart are removed so no stale graph stays behind the hint.
            chartLayout.removeAllViews();
            displayViewStatus(txtHint, true);
        }

    }

}
