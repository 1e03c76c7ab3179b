/*
 * Converts saved records into charts and list nodes. Each graph method copies and sorts its input
 * by date, turns every day into an "M-d" label plus one value per series, and hands labels, series
 * and colors to a private ChartView. That ChartView replaces whatever mContainer held. ChartView
 * scales all series to one shared minimum and maximum and draws them on a single pair of axes. The
 * two static converters copy name, calorie and amount from a CustDataNode into a new node.
 */
package common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import httpnode.FoodNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import node.BodyNode;
import node.CalorieNumberNode;
import node.CustDataNode;
import node.FitnessNode;

import util.CalendarUtil;

/**
 * Builds the trend charts of the weight and calorie screens, and turns custom entries into the
 * food and fitness nodes of the search lists.
 */
public class ViewBuilder {

	/**
	 * Used only to build ChartView instances; the static helpers do not need it.
	 */
	private Context context;

	public ViewBuilder(Context context) {
		this.context = context;
	}

	/**
	 * A custom food entry as a FoodNode: its name and calorie text are kept, its amount goes to
	 * userNumber.
	 */
	public static FoodNode custNodeToFoodNode(CustDataNode mNode) {
		FoodNode food = new FoodNode();
		food.setName(mNode.getName());
		food.setCalorie(mNode.getCalorie());
		food.setUserNumber(mNode.getNumber());
		return food;
	}

	/**
	 * A custom fitness entry as a FitnessNode: its name, calorie text and amount are kept.
	 */
	public static FitnessNode custNodeToFitnessNode(CustDataNode mNode) {
		FitnessNode fitness = new FitnessNode();
		fitness.setName(mNode.getName());
		fitness.setCalorie(mNode.getCalorie());
		fitness.setNumber(mNode.getNumber());
		return fitness;
	}

	/**
	 * Replaces the content of mContainer with a line chart of the weights, oldest day on the left.
	 * Records whose weight is not a number are left out.
	 */
	public void getWeightArtGraph(List<BodyNode> dataList, LinearLayout mContainer,
			String xTitle, String yTitle) {
		// Sorting a copy leaves the caller's list in its own order. Dates compare as plain ints,
		// so yyyyMMdd values sort by day.
		List<BodyNode> sorted = new ArrayList<BodyNode>(dataList);
		Collections.sort(sorted, new Comparator<BodyNode>() {
			@Override
			public int compare(BodyNode lhs, BodyNode rhs) {
				return lhs.getSaveDate() < rhs.getSaveDate() ? -1
						: (lhs.getSaveDate() == rhs.getSaveDate() ? 0 : 1);
			}
		});
		List<String> labels = new ArrayList<String>();
		List<Float> weights = new ArrayList<Float>();
		for (BodyNode node : sorted) {
			try {
				// The label is added only after the weight parses, so labels and weights keep the
				// same length. A record with weight "abc" leaves no gap and takes no x position.
				weights.add(Float.parseFloat(node.getWeight()));
			} catch (NumberFormatException e) {
				continue;
			}
			labels.add(getDayLabel(node.getSaveDate()));
		}
		// ChartView pairs series[s] with colors[s], so both arrays must have the same length.
		float[][] series = new float[][] { toArray(weights) };
		int[] colors = new int[] { Color.rgb(0x33, 0x99, 0xcc) };
		showChart(mContainer, new ChartView(context, labels, series, colors, xTitle, yTitle));
	}

	/**
	 * Replaces the content of mContainer with three lines per day: the calories taken in, the
	 * calories used (basic plus fitness), and the plan's daily calories.
	 */
	public void getCalorieArtGraph(List<CalorieNumberNode> dataList, LinearLayout mContainer,
			String xTitle, String yTitle) {
		List<CalorieNumberNode> sorted = new ArrayList<CalorieNumberNode>(dataList);
		Collections.sort(sorted, new Comparator<CalorieNumberNode>() {
			@Override
			public int compare(CalorieNumberNode lhs, CalorieNumberNode rhs) {
				return lhs.getDate() < rhs.getDate() ? -1 : (lhs.getDate() == rhs.getDate() ? 0 : 1);
			}
		});
		int num = sorted.size();
		List<String> labels = new ArrayList<String>();
		float[] income = new float[num];
		float[] outcome = new float[num];
		float[] planned = new float[num];
		for (int i = 0; i < num; i++) {
			CalorieNumberNode node = sorted.get(i);
			labels.add(getDayLabel(node.getDate()));
			income[i] = node.getIncome();
			// The used line adds basic and fitness calories. For example, basic 1400 and fitness
			// 300 are drawn as 1700.
			outcome[i] = node.getBasic() + node.getOutcome();
			planned[i] = node.getPlanned();
		}
		// Each series is drawn in the color at the same index, so the order of both arrays must
		// match.
		float[][] series = new float[][] { income, outcome, planned };
		int[] colors = new int[] { Color.rgb(0xee, 0x66, 0x33), Color.rgb(0x33, 0x99, 0x66), Color.rgb(0x33, 0x66, 0xcc) };
		showChart(mContainer, new ChartView(context, labels, series, colors, xTitle, yTitle));
	}

	private static void showChart(LinearLayout mContainer, View chart) {
		// Clearing first means a second call replaces the previous chart instead of stacking
		// another one below it.
		mContainer.removeAllViews();
		mContainer.addView(chart, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/** A yyyyMMdd date as "M-d", for example 20131109 gives "11-9". */
	private static String getDayLabel(int date) {
		return CalendarUtil.getMonth(date) + "-" + CalendarUtil.getDay(date);
	}

	/**
	 * Unboxes into a primitive array of the same length and order.
	 */
	private static float[] toArray(List<Float> list) {
		float[] values = new float[list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = list.get(i);
		}
		return values;
	}

	/**
	 * Line chart: one line per series over the same x labels, with axis titles and the lowest and
	 * highest value on the y axis.
	 */
	private static class ChartView extends View {

		/**
		 * The size of labels sets the number of x positions. Every series is drawn with the same
		 * step, so each series should hold labels.size() values.
		 */
		private List<String> labels;
		private float[][] series;
		private int[] colors;
		private String xTitle;
		private String yTitle;
		private Paint mPaint;
		/**
		 * Pixels per dp, used to scale the text size, stroke widths and dot radius.
		 */
		private float density;

		public ChartView(Context context, List<String> labels, float[][] series, int[] colors,
				String xTitle, String yTitle) {
			super(context);
			this.labels = labels;
			this.series = series;
			this.colors = colors;
			this.xTitle = xTitle;
			this.yTitle = yTitle;
			this.density = context.getResources().getDisplayMetrics().density;
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setTextSize(12 * density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int num = labels.size();
			// Without points there is nothing to scale, and min and max would stay at their
			// starting extremes.
			if (num == 0) {
				return;
			}
			float min = Float.MAX_VALUE;
			float max = -Float.MAX_VALUE;
			for (float[] values : series) {
				for (float v : values) {
					min = Math.min(min, v);
					max = Math.max(max, v);
				}
			}
			// A flat range would divide by zero below. Widening it by one unit puts a lone weight
			// of 60 on the bottom line, with 61 at the top.
			if (max - min < 1) {
				max = min + 1;
			}

			float text = mPaint.getTextSize();
			// The left margin fits the y label of the maximum, written as an int, plus one text
			// height.
			float left = mPaint.measureText(String.valueOf((int) max)) + text;
			float top = text * 2;
			float right = getWidth() - text;
			float bottom = getHeight() - text * 3;
			// A view too small to hold the margins draws nothing beyond its background.
			if (right <= left || bottom <= top) {
				return;
			}

			// Axes with their titles and the value range.
			mPaint.setColor(Color.GRAY);
			mPaint.setStrokeWidth(density);
			canvas.drawLine(left, top, left, bottom, mPaint);
			canvas.drawLine(left, bottom, right, bottom, mPaint);
			canvas.drawText(yTitle, 0, text, mPaint);
			canvas.drawText(xTitle, right - mPaint.measureText(xTitle), getHeight() - text / 2,
					mPaint);
			// Values are shown truncated to ints, so 60.9 is labelled 60.
			canvas.drawText(String.valueOf((int) max), 0, top + text / 2, mPaint);
			canvas.drawText(String.valueOf((int) min), 0, bottom, mPaint);

			// With a single point the step is 0, and the point sits on the y axis.
			float step = num > 1 ? (right - left) / (num - 1) : 0;
			// Labels are thinned out so they do not overlap.
			int labelEvery = Math.max(1, (int) Math.ceil(num * text * 3 / (right - left)));
			for (int i = 0; i < num; i += labelEvery) {
				canvas.drawText(labels.get(i), left + step * i, bottom + text * 1.2f, mPaint);
			}

			mPaint.setStrokeWidth(2 * density);
			for (int s = 0; s < series.length; s++) {
				mPaint.setColor(colors[s]);
				float[] values = series[s];
				float lastX = 0;
				float lastY = 0;
				for (int i = 0; i < values.length; i++) {
					float x = left + step * i;
					// Maps a value linearly from min..max onto bottom..top. With min 60 and max
					// 70, a value of 65 lands halfway up.
					float y = bottom - (values[i] - min) / (max - min) * (bottom - top);
					// The first point has no predecessor, so only its dot is drawn.
					if (i > 0) {
						canvas.drawLine(lastX, lastY, x, y, mPaint);
					}
					canvas.drawCircle(x, y, 3 * density, mPaint);
					lastX = x;
					lastY = y;
				}
			}
		}
	}
}
