/*
 * Computes body mass index from a weight and a height in centimetres and marks the matching
 * category row. initBMIViews builds the category list from a string-array resource, splitting each
 * entry on commas into name, shown value, minimum and maximum, and hands it to BMIDataAdapter.
 * getUserData reads both fields, divides the weight by the height in metres squared, shows the
 * result cut to one decimal and asks the adapter to highlight the row that getDataRowIndex picks.
 * On creation, getLastData fills the fields from stored body data and runs the same calculation.
 */
package msm.immdo.com;

import adapter.BMIDataAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import node.BmiNode;
import node.BodyNode;

import sqlite.BodyController;

import util.ToastUtil;

/**
 * class name :AssitBMIActivity
 * description :   BMI计算器
 */
public class AssitBMIActivity extends BaseActivity implements View.OnClickListener
{
    private BMIDataAdapter mAdapter;
    private TextView txtResult;
    /**
     * Category rows in resource order; the adapter shows them, and the highlight index counts into
     * this same order.
     */
    private List<BmiNode> bmiData;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cnt_bmi);
        // Must run before getLastData, because getUserData uses txtResult and mAdapter, which are
        // set there.
        initBMIViews();
        getLastData(); //获取上次计算数据
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bmi_btn_back: //退出
                finish();
                break;
            case R.id.bmi_cal_txt: //计算出结果
                getUserData();
                break;
            case R.id.bmi_btn_options:
                displayBmiOptions();
                break;
            default:
                break;
        }
    }

    private void initBMIViews()
    {
        findViewById(R.id.bmi_btn_back).setOnClickListener(this);
        findViewById(R.id.bmi_btn_options).setOnClickListener(this);
        findViewById(R.id.bmi_cal_txt).setOnClickListener(this);
        txtResult = (TextView) findViewById(R.id.bmi_result_txt);
        // Stays hidden until a first result exists.
        txtResult.setVisibility(View.GONE);

        //加载数据，显示出来
        String[] mData = getResources().getStringArray(R.array.bmi_data_desc);
        int num = mData.length;
        bmiData = new ArrayList<>();
        for (int i = 0; i < num; i++)
        {
            BmiNode temp = new BmiNode();
            // Each entry needs at least four comma-separated fields, the last two parseable as
            // floats; Float.valueOf throws otherwise and onCreate fails.
            String[] mRow = mData[i].split(",");
            temp.setClassName(mRow[0]);
            temp.setStrValueShowing(mRow[1]);
            temp.setMinData(Float.valueOf(mRow[2]));
            temp.setMaxData(Float.valueOf(mRow[3]));
            bmiData.add(temp);
        }

        mAdapter = new BMIDataAdapter(this, bmiData);
        ListView mListView = (ListView) findViewById(R.id.bmi_data_listview);
        mListView.setAdapter(mAdapter);
        ToastUtil.ShowToast(getApplicationContext(), R.string.ui_bmi_need);
    }

    private void displayBmiOptions()
    {

    }

    private void getUserData()
    {
        EditText edtWeight = (EditText) findViewById(R.id.bmi_weight);
        EditText edtHeightEditText = (EditText) findViewById(R.id.bmi_height);
        String strWeight = edtWeight.getText().toString().trim();
        String strHeight = edtHeightEditText.getText().toString().trim();

        // With either field blank nothing happens, and any earlier result stays shown.
        if (strWeight.length() > 0 && strHeight.length() > 0)
        {
            Float fWeight, fHeight;
            try
            {
                fWeight = Float.valueOf(strWeight);
                fHeight = Float.valueOf(strHeight);
            }
            catch (NumberFormatException e)
            {
                // Nor does a value that is not a number, such as a lone "."
                return;
            }
            // A zero or negative height is ignored, which also keeps the division away from zero.
            if (fHeight > 0)
            {
                fHeight = fHeight / 100; //厘米转换成米
                // Example: weight 70 and height 175 give 1.75 m, and 70 / 3.0625 = 22.857143.
                Float fResult = (fWeight / (fHeight * fHeight));
                // The padding makes sure a digit follows the point before cutting, so "22.0"
                // becomes "22.000000" and is cut to "22.0"; the value is truncated, not rounded,
                // so 22.857143 is shown as "22.8".
                String finalNumber = String.valueOf(fResult) + "00000";
                finalNumber = finalNumber.substring(0, finalNumber.indexOf(".") + 2);
                txtResult.setText(finalNumber);
                txtResult.setVisibility(View.VISIBLE);
                // The row is chosen from the full value, not from the cut text.
                int pos = getDataRowIndex(fResult);
                mAdapter.updateHiliteMark(pos);
            }
        }
    }

    /**
     * Returns how many thresholds the value reaches, which for this ascending table is the row
     * index: 17.0 gives 0, 22.857 reaches only 18.499 and gives 1, 25.0 gives 2, and anything from
     * 40.001 up gives 6. These bounds are fixed here and are not read from the rows' minimum and
     * maximum, so the resource rows must stay in this order.
     */
    private int getDataRowIndex(float mNumber)
    {
        float[] data = {18.4990f, 23.90f, 27.90f, 29.990f, 39.990f, 40.001f};
        int num = data.length;
        int pos = 0;
        for (int i = 0; i < num; i++)
        {
            if (mNumber >= data[i])
            {
                pos = i + 1;
            }
        }
        return pos;
    }

    /**
     * Fills weight and height from the body data that BodyBasicActivity saved and shows their BMI;
     * with no body data the fields stay empty.
     */
    private void getLastData()
    {
        BodyController bctl = new BodyController(this);
        BodyNode node = bctl.getBasicBodyData(0, 1, true);
        // The controller is closed right after the single read; node is only used after that.
        bctl.close();
        if (node != null && node.hasData())
        {
            ((EditText) findViewById(R.id.bmi_weight)).setText(node.getWeight());
            ((EditText) findViewById(R.id.bmi_height)).setText(String.valueOf(node.getHeight()));
            // Runs the calculation just as a tap on the calculate text would.
            getUserData();
        }
    }
}
