/*
 * Renders one editable form field per item and writes what the user enters back into that item's
 * DisplayData, so the list itself holds the form state. DisplayData reads the field's settings
 * from a CustomField's JSON object. Its numeric type picks the widget shown: an edit box, a value
 * label that opens a choice list or a date-then-time picker, or a switch. The edit box and switch
 * listeners are detached before their values are restored, so restoring a recycled view does not
 * write into the previously bound item. SwitchTrackTextDrawable paints the switch track as a
 * coloured pill with one of two labels.
 */
package com.talvifen.equipment.widget.adapter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talvifen.equipment.R;
import com.talvifen.equipment.screen.DensityHelper;
import com.talvifen.equipment.widget.adapter.base.RecyclerBaseAdapter;
import com.talvifen.equipment.widget.adapter.base.RecyclerViewHolder;
import com.talvifen.model.CustomField;
import com.talvifen.util.PublicFunctions;

import java.util.Calendar;
import java.util.List;

public class RcvEquipDeviceNormAdapter extends RecyclerBaseAdapter<RcvEquipDeviceNormAdapter.DisplayData> {
	public RcvEquipDeviceNormAdapter(@NonNull final Context context, @NonNull final List<DisplayData> data) {
		super(context, data);
	}
	
	@Override
	protected RecyclerViewHolder createViewHolder(@NonNull final ViewGroup parent) {
		final View convertView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.equip_item_device_norm, parent, false);
		return new RecyclerViewHolder(convertView);
	}
	
	@Override
	protected void bindDataForView(final RecyclerViewHolder holder, final DisplayData data, final int position) {
		final TextView tvName = (TextView) holder.getView(R.id.tv_dn_name);
		final TextView tvRequest = (TextView) holder.getView(R.id.tv_dn_request);
		final TextView tvValue = (TextView) holder.getView(R.id.tv_dn_value);
		final Switch scNormal = (Switch) holder.getView(R.id.sc_dn_normal);
		final EditText etText = (EditText) holder.getView(R.id.et_dn_text);
		
		// With units, name "Pressure" and units "MPa" become "Pressure(MPa)：" with a full-width
		// colon. Without units, the bare name is shown and no colon is added.
		if (!PublicFunctions.isStringNullOrEmpty(data.units)) {
			tvName.setText(data.name + "(" + data.units + ")" + "：");
		} else {
			tvName.setText(data.name);
		}
		tvValue.setText(data.defaultValue);
		
		// The name's margin is 5 pt when the required marker shows and 19 pt when it is gone. It
		// is set on both paths because the layout params belong to a reused view.
		if (data.isRequest) {
			tvRequest.setVisibility(View.VISIBLE);
			((LinearLayout.LayoutParams) tvName.getLayoutParams()).leftMargin = (int) DensityHelper.pt2px(getContext(), 5);
		} else {
			tvRequest.setVisibility(View.GONE);
			((LinearLayout.LayoutParams) tvName.getLayoutParams()).leftMargin = (int) DensityHelper.pt2px(getContext(), 19);
		}
		
		// Each case sets all three widgets' visibility because views are reused. A type matching
		// no case keeps whatever visibility the view had before.
		switch (data.type) {
			case 1:// 文本
			case 2:// 数字
				etText.setVisibility(View.VISIBLE);
				scNormal.setVisibility(View.GONE);
				tvValue.setVisibility(View.GONE);
				// length -1 means no limit, so an empty filter array clears a limit left by an
				// earlier item. A length of 20 caps input at 20 characters.
				if (data.length != -1) {
					etText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(data.length)});
				} else {
					etText.setFilters(new InputFilter[0]);
				}
				// Type 2 gets a numeric keyboard that accepts a decimal point; type 1 gets
				// multi-line text.
				if (data.type == 2) {
					etText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				} else {
					etText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				}
				break;
			case 5:// 下拉列表
			case 3:// 时间选择
				etText.setVisibility(View.GONE);
				scNormal.setVisibility(View.GONE);
				tvValue.setVisibility(View.VISIBLE);
				break;
			// Types 4 and 6 also use the edit box, but this branch leaves its filters and input
			// type as they are.
			case 4:
			case 6:
				etText.setVisibility(View.VISIBLE);
				scNormal.setVisibility(View.GONE);
				tvValue.setVisibility(View.GONE);
				break;
			case 7:// 开关状态
				scNormal.setVisibility(View.VISIBLE);
				etText.setVisibility(View.GONE);
				tvValue.setVisibility(View.GONE);
				break;
		}
		// The previous bind's watcher is kept as a tag under the edit box's own id and removed
		// before setText. Otherwise loading this item's text would fire the old watcher and
		// overwrite the previous item's textValue.
		final Object oldWatcher = etText.getTag(R.id.et_dn_text);
		if (oldWatcher instanceof TextWatcher) {
			etText.removeTextChangedListener((TextWatcher) oldWatcher);
		}
		etText.setText(data.textValue);
		final TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
				
			}
			
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			}
			
			@Override
			public void afterTextChanged(final Editable s) {
				// Each edit is copied into the bound item as it happens, with no separate save
				// step.
				data.textValue = s.toString();
			}
		};
		etText.addTextChangedListener(watcher);
		etText.setTag(R.id.et_dn_text, watcher);
		
		// Type 5 options come from colContent split on a literal '|', so "A|B|C" gives three
		// choices. The picked option is shown and stored as selectValue. An empty colContent sets
		// no click handler.
		if (data.type == 5 && !PublicFunctions.isStringNullOrEmpty(data.colContent)) {
			final String[] selections = data.colContent.split("\\|");
			if (selections != null && selections.length > 0) {
				tvValue.setOnClickListener(v -> {
					new AlertDialog.Builder(mContext).setItems(selections, (dialog, which) -> {
						final String content = selections[which];
						tvValue.setText(content);
						data.selectValue = content;
					}).create().show();
				});
			}
		}
		
		// Both pickers start from the date and time captured at bind, not at click. One
		// StringBuilder is built across both dialogs. Month index 2, day 5, hour 9 and minute 7
		// give "<year>-03-05 09:07:00", with seconds fixed at 00.
		if (data.type == 3) {
			final Calendar calendar = Calendar.getInstance();
			final int year = calendar.get(Calendar.YEAR);
			final int month = calendar.get(Calendar.MONTH);
			final int day = calendar.get(Calendar.DAY_OF_MONTH);
			tvValue.setOnClickListener(v ->
					PublicFunctions.showDatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
						// Each listener acts only on its first callback. A repeated onDateSet or
						// onTimeSet from the same dialog therefore cannot open a second time
						// picker or append twice to the builder.
						boolean mFired = true;
						
						@Override
						public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
							if (mFired) {
								mFired = false;
								final StringBuilder sb = new StringBuilder();
								sb.append(year);
								sb.append("-");
								sb.append(String.format("%02d", monthOfYear + 1));
								sb.append("-");
								sb.append(String.format("%02d", dayOfMonth));
								final int hour = calendar.get(Calendar.HOUR_OF_DAY);
								final int minute = calendar.get(Calendar.MINUTE);
								PublicFunctions.showTimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
									boolean isFirst = true;
									
									@Override
									public void onTimeSet(final TimePicker view, final int hourOfDay, final int minuteOfHour) {
										if (isFirst) {
											isFirst = false;
											sb.append(" ");
											sb.append(String.format("%02d", hourOfDay));
											sb.append(":");
											sb.append(String.format("%02d", minuteOfHour));
											sb.append(":00");
											tvValue.setText(sb.toString());
											data.selectValue = sb.toString();
										}
									}
								}, hour, minute);
							}
						}
					}, year, month, day));
		}
		if (data.type == 7) {
			// A new track drawable is made on each bind. The change listener keeps it in step with
			// the switch; the first label is drawn when checked and the second when unchecked.
			final SwitchTrackTextDrawable drawable = new SwitchTrackTextDrawable(getContext(), "正常", "异常");
			// Clearing the listener first stops setChecked, which restores this item's state, from
			// writing into the item last bound to this view.
			scNormal.setOnCheckedChangeListener(null);
			scNormal.setChecked(data.normal);
			scNormal.setOnCheckedChangeListener((buttonView, isChecked) -> {
				data.normal = isChecked;
				drawable.setChecked(data.normal);
			});
			drawable.setChecked(data.normal);
			scNormal.setTrackDrawable(drawable);
		}
	}
	
	/**
	 * Holds its on/off state only through setChecked, and each draw reads it to pick the
	 * background colour, label and alignment. Colours and sizes come from the enclosing adapter's
	 * getContext().
	 */
	public class SwitchTrackTextDrawable extends Drawable {
		private final String onText;
		private final String offText;
		private final Context mContext;
		private final Paint textPaint;
		private final Paint bgPaint;
		private boolean isOn = false;
		
		public SwitchTrackTextDrawable(@NonNull final Context context, final String onText, final String offText) {
			super();
			this.mContext = context;
			this.textPaint = createTextPaint();
			this.bgPaint = createBgPaint();
			this.onText = onText;
			this.offText = offText;
		}
		
		/**
		 * Only stores the flag, which takes effect at the next draw.
		 */
		public void setChecked(final boolean isOn) {
			this.isOn = isOn;
		}
		
		private Paint createTextPaint() {
			final Paint paint = new Paint();
			paint.setColor(getContext().getResources().getColor(R.color.equip_white));
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(DensityHelper.pt2px(getContext(), 12));
			return paint;
		}
		
		private Paint createBgPaint() {
			final Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(getContext().getResources().getColor(R.color.equip_blue));
			return paint;
		}
		
		@Override
		public void draw(final Canvas canvas) {
			if (this.isOn) {
				bgPaint.setColor(getContext().getResources().getColor(R.color.equip_blue));
			} else {
				bgPaint.setColor(getContext().getResources().getColor(R.color.equip_red));
			}
			// The track spans the full clip width and is 25 pt tall. A corner radius of 12.5 pt,
			// half that height, rounds each end into a semicircle.
			final RectF rectF = new RectF(0, 0,
					canvas.getClipBounds().width(), DensityHelper.pt2px(getContext(), 25));
			canvas.drawRoundRect(rectF, DensityHelper.pt2px(getContext(), 12.5F), DensityHelper.pt2px(getContext(), 12.5F), this.bgPaint);
			final Paint.FontMetricsInt fontMetrics = this.textPaint.getFontMetricsInt();
			// Centres the text vertically in the 25 pt height. With a 50 px height, top -20 and
			// bottom 5, (50 - 5 + (-20)) / 2 - (-20) = 12 + 20 = 32, using integer division.
			final int baseline = ((int) DensityHelper.pt2px(getContext(), 25) - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
			final Rect rect = new Rect(0, 0, canvas.getClipBounds().width(), (int) DensityHelper.pt2px(getContext(), 25));
			this.textPaint.getTextBounds(offText, 0, offText.length(), rect);
			// Alignment is set on every draw because one paint serves both states. The on label
			// sits left-aligned 10 pt from the left edge; the off label sits right-aligned 10 pt
			// from the right edge.
			if (this.isOn) {
				this.textPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(this.onText, 0, this.onText.length(), (int) DensityHelper.pt2px(getContext(), 10), baseline, this.textPaint);
			} else {
				this.textPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(this.offText, 0, this.offText.length(),
						canvas.getClipBounds().width() - (int) DensityHelper.pt2px(getContext(), 10), baseline, this.textPaint);
			}
		}
		
		@Override
		public void setAlpha(final int alpha) {
		
		}
		
		@Override
		public void setColorFilter(final ColorFilter colorFilter) {
		
		}
		
		@Override
		public int getOpacity() {
			// Reported as translucent because the rounded ends leave the corners of the bounds
			// unpainted.
			return PixelFormat.TRANSLUCENT;
		}
	}
	
	/**
	 * 显示数据结构
	 */
	public static class DisplayData {
		/**
		 * isRequest and length are read from JSON only for types 1 and 2. For other types they
		 * keep false and -1, so no marker and no length limit apply.
		 */
		public boolean isRequest = false;
		public boolean normal;
		public int type;
		public int isScan;
		public int isImage;
		public int isSort;
		public int length = -1;
		public String name;
		public String imageId;
		/**
		 * Starts empty, so a field with no entered text clears the edit box when bound.
		 */
		public String textValue = "";
		public String pmpKey;
		public String detail;
		public String colContent;
		public String selectValue;
		public String units;
		public String defaultValue;
		public double upperLimit;
		public double floorLimit;
		public long paramId;
		public CustomField norm;
		
		/**
		 * norm must not be null. A missing or non-numeric limit fails to parse and falls back:
		 * upperLimit to Double.MAX_VALUE, floorLimit to Double.MIN_VALUE. The same applies to
		 * colLength, which falls back to -1.
		 */
		public DisplayData(final CustomField norm, final String name, final int type) {
			this.name = name;
			this.type = type;
			this.norm = norm;
			this.paramId = norm.getJsonObj().optLong("paramId");
			this.pmpKey = norm.getJsonObj().optString("pmpKey");
			this.isScan = norm.getJsonObj().optInt("scan");
			this.isImage = norm.getJsonObj().optInt("photograph");
			this.isSort = norm.getJsonObj().optInt("sort");
			this.detail = norm.getJsonObj().optString("detail");
			if (type == 2 || type == 1) {
				if (type == 2) {
					try {
						upperLimit = Double.parseDouble(norm.getJsonObj().optString("upperLimit"));
					} catch (NumberFormatException e) {
						upperLimit = Double.MAX_VALUE;
					}
					try {
						floorLimit = Double.parseDouble(norm.getJsonObj().optString("floorLimit"));
					} catch (NumberFormatException e) {
						floorLimit = Double.MIN_VALUE;
					}
				}
				// Only the exact string "Y" marks a field as required.
				isRequest = "Y".equals(norm.getJsonObj().optString("isRequired"));
				try {
					length = Integer.parseInt(norm.getJsonObj().optString("colLength"));
				} catch (Exception e) {
					length = -1;
				}
			}
			this.units = norm.getJsonObj().optString("units");
			this.defaultValue = norm.getJsonObj().optString("defaultValue");
			this.colContent = norm.getJsonObj().optString("colContent");
		}
		
	}
	
}
