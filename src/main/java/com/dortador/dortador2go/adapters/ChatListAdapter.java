/*
 * Shows chat messages in list rows, where each row holds a send text view and a receive text view
 * and only one is visible. The message's class decides the side. A ChatAgentPostedMessage goes to
 * the send view when getCustomerPosted() is 0 and to the receive view otherwise. A
 * ChatAgentAddedMessage always goes to the receive view.
 */
package com.dortador.dortador2go.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.responses.ChatAgentAddedMessage;
import com.dortador.dortador2go.responses.ChatAgentPostedMessage;
import com.dortador.dortador2go.responses.ChatDto;

import java.util.ArrayList;

public class ChatListAdapter extends ArrayAdapter<ChatDto> {
	private final Context context;
	private final ArrayList<ChatDto> messages;
	
	public ChatListAdapter(Context context, ArrayList<ChatDto> alertsList) {
		super(context, R.layout.list_item_chat, alertsList);
		this.context = context;
		this.messages = alertsList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on each call and never tagged, so both text views are looked up
		// on every bind, whether the row is recycled or not.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_chat, parent,
					false);
		}
		viewHolder.textViewSend = (DortadorTextView) convertView
				.findViewById(R.id.tv_chat_message_send);
		viewHolder.textViewReceive = (DortadorTextView) convertView
				.findViewById(R.id.tv_chat_message_recieve);
		if(messages.get(position) instanceof ChatAgentPostedMessage ){
			ChatAgentPostedMessage chatMessage;
		 chatMessage = (ChatAgentPostedMessage)messages.get(position);
			// Each branch sets the visibility of both views, because a recycled row may still
			// carry the other side's visibility from an earlier message.
			if(chatMessage.getCustomerPosted() == 0){
				viewHolder.textViewSend.setVisibility(View.VISIBLE);
				viewHolder.textViewSend.setText(chatMessage.getMessages());
				viewHolder.textViewReceive.setVisibility(View.GONE);
			}else{
				viewHolder.textViewReceive.setVisibility(View.VISIBLE);
				viewHolder.textViewReceive.setText(chatMessage.getMessages());
				viewHolder.textViewSend.setVisibility(View.GONE);
			}
		}else if(messages.get(position) instanceof ChatAgentAddedMessage){ 
			ChatAgentAddedMessage chatAddedMessage = (ChatAgentAddedMessage)messages.get(position);
			viewHolder.textViewReceive.setVisibility(View.VISIBLE);
			viewHolder.textViewReceive.setText(chatAddedMessage.getMessages());
			viewHolder.textViewSend.setVisibility(View.GONE);
			
		}
		return convertView;
	}

	private class ViewHolder {
		DortadorTextView textViewReceive;
		DortadorTextView textViewSend;
	}
	
	
	@Override
	public int getCount() {
		return messages.size();
	}
}
