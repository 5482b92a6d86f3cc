/*
 * Lays out a list of Stroll items two to a row: each row shows the item at an even index on the
 * left and the next item on the right. getCount turns the item count into a row count, and getView
 * maps a row position back to that pair of list indices. getView reuses recycled row views through
 * a ViewHolder kept as the view's tag. Tapping either image opens CityActivity for that item,
 * unless its hidden flag is "1", in which case a short toast is shown instead.
 */
package net.ixritec.propertyplatform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.way.util.T;

import java.util.List;

import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.activity.CityActivity;
import net.ixritec.propertyplatform.bean.Stroll;

/**
 * Shows the cities two per row.
 */
public class StrollAdapter extends BaseAdapter {

	private Context mContext;
	private List<Stroll> list;
	/**
	 * Shared ImageLoader singleton; getView initialises it with default settings before each
	 * display call.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public StrollAdapter(Context context, List<Stroll> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The row count is the item count halved and rounded up. For example, 5 items give 5/2 + 1
		// = 3 rows, 4 items give 2 rows, and a null or empty list gives 0.
		return list == null || list.size() < 1 ? 0 : (list.size() / 2
				+ (list.size() % 2 == 0 ? 0 : 1));
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row position p holds items 2p and 2p+1.
		final Stroll stroll = list.get(position * 2);
		// index 0 marks a row without a right-hand item
		final int index = position * 2 + 1 >= list.size() ? 0 : position * 2 + 1;
		// With 5 items, row 2 gets left index 4 and right index 5, which is past the end, so index
		// becomes 0 and stroll2 is null. The sentinel 0 cannot clash with a real right item,
		// because 2p+1 is always at least 1.
		final Stroll stroll2 = index == 0 ? null : list.get(index);

		ViewHolder holder;
		// A new row is inflated and its child views are looked up once; a recycled row gets them
		// back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_city2, null);
			holder.rl_left = (LinearLayout) convertView.findViewById(R.id.rl_left);
			holder.rl_right = (LinearLayout) convertView.findViewById(R.id.rl_right);
			holder.iv_stroll_left = (ImageView) convertView
					.findViewById(R.id.iv_stroll_left);
			holder.iv_stroll_right = (ImageView) convertView
					.findViewById(R.id.iv_stroll_right);

			holder.tv_name_left = (TextView) convertView.findViewById(R.id.tv_name_left);
			holder.tv_name_right = (TextView) convertView.findViewById(R.id.tv_name_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// INVISIBLE keeps the right half's layout space. A recycled row that showed a one-item row
		// earlier must have its right half made visible again.
		if (stroll2 == null) {
			holder.rl_right.setVisibility(View.INVISIBLE);
			holder.iv_stroll_right.setVisibility(View.INVISIBLE);
			holder.tv_name_right.setVisibility(View.INVISIBLE);
		} else {
			holder.rl_right.setVisibility(View.VISIBLE);
			holder.iv_stroll_right.setVisibility(View.VISIBLE);
			holder.tv_name_right.setVisibility(View.VISIBLE);
		}
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		imageLoader.displayImage(stroll.getShortcut(),
				holder.iv_stroll_left);
		// When the right item's shortcut or name is empty, that view is not updated, so a recycled
		// row keeps the value it showed before.
		if(stroll2 != null && !TextUtils.isEmpty(stroll2.getShortcut())){
			imageLoader.displayImage(stroll2.getShortcut(),
					holder.iv_stroll_right);
		}
		holder.tv_name_left.setText(stroll.getChname());
		if(stroll2 != null && !TextUtils.isEmpty(stroll2.getChname())){
			holder.tv_name_right.setText(stroll2.getChname());
		}

		// The listeners are set on every bind, replacing those of the view's previous row, and
		// they capture this row's items as finals.
		holder.iv_stroll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(stroll.getHidden().equals("1")){
					T.show(mContext, "该城市暂未开放", Toast.LENGTH_SHORT);
				}else{
					CityActivity.actionStart(mContext, stroll);
				}
			}
		});

		// The right image stays clickable on a row without a right item, since it is only made
		// invisible; the null check turns such a tap into a no-op.
		holder.iv_stroll_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(stroll2 != null){
					if(stroll2.getHidden().equals("1")){
						T.show(mContext, "该城市暂未开放", Toast.LENGTH_SHORT);
					}else{
						CityActivity.actionStart(mContext, stroll2);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder {
		ImageView iv_stroll_left, iv_stroll_right;
		LinearLayout rl_left,rl_right;
		TextView tv_name_left,tv_name_right;
	}
}
