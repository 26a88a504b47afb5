/*
 * Binds a list of MesajeList items to rows inflated from mesaje_row, showing each item's message
 * text and timestamp. A row built once keeps a ViewHolder in its tag, so a recycled row skips the
 * view lookups. The adapter holds the list it was given rather than a copy, and the item id is
 * simply the position.
 */
package com.melsarel.sofertaxiromaris1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MesajeListAdapter extends BaseAdapter implements View.OnClickListener {

	private ArrayList listMessages;
	RelativeLayout layout;
    private Context context;

    MesajeListAdapter(Context context, ArrayList listMessages) {
        this.context = context;
        this.listMessages = listMessages;
    }

	/**
	 * Cuts a string longer than length to its first length characters plus "...", so
	 * truncate("abcdef", 3) gives "abc..."; null or short strings come back unchanged.
	 */
	public static String truncate(String string, int length)
	{
		if(string != null && string.length() > length)
			string = string.substring(0,length) + "...";
		return string;
	}	
	
	
	
	/**
	 * Built once per inflated row and stored as the row's tag, so getView can rebind a recycled
	 * row without findViewById.
	 */
	static class ViewHolder {
		TextView mesaj;
		TextView timestamp;		
	}	

	@Override
	public int getCount() {
		return listMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return listMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow positions, so an item's id shifts when an earlier item is removed.
		return position;
	}

	@Override public View getView(int position, View row, ViewGroup parent) {
		ViewHolder holder = null;
        try {
            if (row == null){
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				        Context.LAYOUT_INFLATER_SERVICE);			
				row = inflater.inflate(R.layout.mesaje_row, null);

				layout = row.findViewById(R.id.layoutRow);

				holder = new ViewHolder();
				holder.mesaj = row.findViewById(R.id.mesaj);
				holder.timestamp = row.findViewById(R.id.timestamp);

				row.setTag(holder);
            }else{
				holder = (ViewHolder)row.getTag();
            }
            

			holder.mesaj.setText(((MesajeList) listMessages.get(position)).mesaj );
            holder.timestamp.setText(((MesajeList) listMessages.get(position)).timestamp);
            
            
        }catch (Exception e) {
        }



		return row;
	}

    @Override
    public void onClick(View v) {
		PromotiiList promotiiList = (PromotiiList) v.getTag();
		listMessages.remove(promotiiList);
		this.notifyDataSetChanged();
	}

}
