/*
 * Builds a side menu whose single-choice list shows categories loaded by TypesCommand, plus one
 * entry added locally. The constructor inflates the menu view and prepares the list. beginGetAll
 * runs the command's getAll on a new thread and shows the given dialog. The FollowHandler
 * callbacks passed through HandlerUtil dismiss that dialog, report failures, and install a
 * MenuListAdapter over the loaded list. The adapter reads the shared dataSource and currIndex
 * fields.
 */
package com.webapp.dj97.layout;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.webapp.dj97.R;
import com.webapp.dj97.command.TypesCommand;
import com.webapp.dj97.model.Types;

import java.util.List;

import org.ym.common.base.BaseMessage;
import org.ym.common.util.HandlerUtil;
import org.ym.common.util.ToolsUtil;

public class MainMenuLayout {
	public static final String TAG=MainMenuLayout.class.getName();
	private View menu;
	private ListView menuList;
	private Context mContext;
	private List<Types>dataSource;
	/**
	 * Position of the row drawn as checked. Index 0 is the locally added entry. A new value only
	 * shows once rows are redrawn through getView, since the setter does not refresh the list.
	 */
	private int currIndex;
	public void setCurrIndex(int currIndex) {
		this.currIndex = currIndex;
	}

	public List<Types> getDataSource() {
		return dataSource;
	}

	public View getMenu() {
		return menu;
	}

	public ListView getMenuList() {
		return menuList;
	}

	private TypesCommand typeCommand;
	public MainMenuLayout(Context context){
		mContext=context;
		menu=LayoutInflater.from(mContext).inflate(R.layout.widget_menu, null);
		menuList=(ListView)menu.findViewById(R.id.widget_menu_listview);
		menuList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		typeCommand=new TypesCommand();
	}
	public void beginGetAll(final ProgressDialog progressBar){
		HandlerUtil.FollowHandler fh=new HandlerUtil.FollowHandler() {
			@Override
			public void unShowProgress(Integer rWorkID,boolean resultSuccess) {
				progressBar.dismiss();
			}
			@Override
			public void eMsgHandler(BaseMessage msg) {
				Toast.makeText(mContext, R.string.msg_connection_server_fail, Toast.LENGTH_SHORT).show();
				Log.e(TAG, msg.getTypeStr());
			}
			@SuppressWarnings("unchecked")
			@Override
			public boolean dataHandler(Integer rWorkID,Object result) {
				// The adapter and dataSource are only replaced when the loaded list passes this
				// check, so an empty or missing result leaves the previous ones (or none) in place,
				// and getDataSource returns null until the first load delivers a result.
				if(ToolsUtil.AvailabelData.aCollection((List<Types>)result)){
					dataSource=(List<Types>)result;
					// Prepends an entry with an empty id and a fixed name, so loaded categories
					// start at position 1. For example, three loaded types give a menu of four
					// rows.
					Types type=new Types();
					type.setId("");
					type.setName("主页面");
					dataSource.add(0, type);
					// A new adapter is set on each successful load rather than notifying the old
					// one, so the rows are rebuilt from the new dataSource.
					menuList.setAdapter(new MenuListAdapter());
				}
				return true;
			}
		};
		HandlerUtil handler=new HandlerUtil(mContext, fh, 
				TypesCommand.HM_RUNNABLE_S, 
				TypesCommand.HM_RUNNABLE_F, 
				TypesCommand.RUNNABLE_RESULT, 
				HandlerUtil.RType.list);
		// The request runs off the calling thread, and its outcome reaches fh only through the
		// handler built above, keyed by the TypesCommand message codes.
		new Thread(typeCommand.createMethodRunnable(handler, TypesCommand.Methods.getAll)).start();
		progressBar.setMessage(mContext.getResources().getString(R.string.msg_type_loading));
		progressBar.show();
	}
	
	public class MenuListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return dataSource.size();
		}
		@Override
		public Object getItem(int position) {
			return dataSource.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Compan holder = null;
			if (convertView == null) {
				convertView=LayoutInflater.from(mContext).inflate(R.layout.widget_menu_item, null);
				holder = new Compan();
				TextView text = (TextView)convertView.findViewById(android.R.id.text1);
				CheckedTextView cText = (CheckedTextView)convertView.findViewById(android.R.id.checkbox);
				// Inflating with a null parent drops the row layout's own size, so a full-width
				// row with the height from the dimension resource is set here.
				AbsListView.LayoutParams avlp=new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						mContext.getResources().getDimensionPixelSize(
								R.dimen.widget_layout_menu_item_height));
				convertView.setLayoutParams(avlp);
				holder.id = text;
				holder.ctv=cText;
				convertView.setTag(holder);
	        }else {
	            holder = (Compan)convertView.getTag();
	        }
			holder.id.setText(dataSource.get(position).getName());
			// One row is checked when currIndex is within range; an out-of-range value leaves
			// every row unchecked.
			holder.ctv.setChecked(position==currIndex);
			return convertView;
		}
		public List getData(){
			return dataSource;
		}
		public final class Compan{
			public TextView id;
			public CheckedTextView ctv;
		}
	}
}
