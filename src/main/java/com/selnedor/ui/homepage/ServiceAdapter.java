/*
 * Supplies grid cells for a list of Module entries. Each cell shows a label, an icon or number
 * badge, and an optional count badge. The constructor measures a tip drawable once so that getView
 * can size an empty count badge relative to it. setHeight stores a minimum cell height, which
 * getView applies only to cells it inflates.
 */
package com.selnedor.ui.homepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.model.Module;
import com.talvifen.util.BitmapUtil;

import java.util.List;

public class ServiceAdapter extends BaseAdapter {
	/**
	 * A null list is tolerated by getCount, which then reports zero cells; getItem and getView
	 * index the list directly.
	 */
	List<Module> mModulesSelect = null;
    Context mContext;
    private float height;
    /**
     * Pixel width of the message_tip_b drawable, read once in the constructor and used to size the
     * dot-style count badge.
     */
    private int width;

	public ServiceAdapter(List<Module> modulesSelect, Context context) {
		mModulesSelect = modulesSelect;
        mContext = context;

        // The bitmap is only needed for its width, so it is recycled as soon as it has been
        // measured.
        Bitmap bitmap = BitmapUtil.drawableToBitamp(mContext.getResources().getDrawable(R.drawable.message_tip_b));
        width = bitmap.getWidth();
        bitmap.recycle();
        System.gc();
	}

    public void setHeight(float height) {
        this.height = height;
    }

	public int getCount() {
		if (mModulesSelect == null)
			return 0;
		return mModulesSelect.size();
	}

	public Object getItem(int position) {
		return mModulesSelect.get(position);
	}

	/**
	 * Returns the position itself as the item id.
	 */
	public long getItemId(int id) {
		return id;
	}

    class ViewHolder {
        private TextView textView;
        private TextView imageView;
        private TextView countView;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
        
		if (convertView == null) {
			convertView =  LayoutInflater.from(mContext).inflate(R.layout.grid_list_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.item_text);
            holder.imageView = (TextView) convertView.findViewById(R.id.item_image);
            holder.countView = (TextView) convertView.findViewById(R.id.item_count);
            // The minimum height is applied only here, on inflation, so setHeight must be called
            // before cells are first created to affect every cell.
            if (height > 0) {
                convertView.setMinimumHeight((int)height);
            }
            convertView.setTag(holder);
        } else {
            holder =  (ViewHolder)convertView.getTag(); 
        }
		
		Module module = mModulesSelect.get(position);
        // getText() acts as a mode switch. A value of -1 draws an empty white placeholder cell. A
        // value of 0 shows the module name with its number on a badge background. Any other value
        // is used as a string resource id, shown alongside the module's own drawable.
        if (module.getText() == -1) {
            holder.textView.setText("");
            holder.imageView.setBackgroundResource(R.drawable.maintain_a);
            holder.imageView.setVisibility(View.INVISIBLE);
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else if (module.getText() == 0) {
            holder.textView.setText(module.getName());
            holder.imageView.setText(module.getNumber() + "");
            holder.imageView.setBackgroundResource(R.drawable.grid_number_bg);
            holder.imageView.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(R.drawable.homepage_module_bg_selector);
        } else {
            holder.textView.setText(module.getText());
            holder.imageView.setText("");
            holder.imageView.setBackgroundResource(module.getDrawable());
            holder.imageView.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(R.drawable.homepage_module_bg_selector);
        }
		
		// The count badge shows only for modules with an index and a nonzero message number. It
		// starts empty, and only Message and MaintainOrderPool modules get the count as text, so
		// other modules show a blank dot.
		if (module.getIndex() != null && module.getMsgNumber() != 0) {
            holder.countView.setText("");
            holder.countView.setVisibility(View.VISIBLE);
            if (module.getIndex() == Module.ModuleIndex.Message) {
                holder.countView.setText(module.getMsgNumber() + "");
            }
            if (module.getIndex() == Module.ModuleIndex.MaintainOrderPool) {
                holder.countView.setText(module.getMsgNumber() + "");
            }
		} else {
            holder.countView.setVisibility(View.GONE);
		}
        // A blank badge becomes a fixed square two thirds of the tip width, e.g. a 30 px tip gives
        // a 20 x 20 badge. A badge with text wraps its content both ways, because the height
        // copies the WRAP_CONTENT value just put in the width.
        if ("".equals(holder.countView.getText().toString())) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.countView.getLayoutParams();
            layoutParams.width = width * 2 / 3;
            layoutParams.height = layoutParams.width;
            holder.countView.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.countView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = layoutParams.width;
            holder.countView.setLayoutParams(layoutParams);
        }

		return convertView;
	}

}
