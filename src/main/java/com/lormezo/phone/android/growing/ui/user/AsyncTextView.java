/*
 * TextView that renders a small XML markup message. Text nodes are copied as they are, and each
 * Plate, Topic, User or ELink tag adds its second attribute as visible text. When link parsing is
 * on, each such tag also becomes a clickable span. The span passes its type code and first
 * attribute to SysMessageAdapter.clickContent. setContent stores the input and calls run directly
 * on the caller's thread, and any parse exception replaces the text with a fixed error message.
 */
package com.lormezo.phone.android.growing.ui.user;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class AsyncTextView extends TextView implements Runnable {

	/**
	 * Type codes passed to clickContent to say which kind of entity a link points to.
	 */
	public static final int PLATE_TYPE =1;
	public static final int TOPIC_TYPE =2;
	public static final int USER_TYPE = 3;
	public static final int ELINK_TYPE = 4;
		
	private Context context;
	
	private String rawContent;
	
	private boolean parseLink;
	
	private SysMessageAdapter adapter;
	

	public AsyncTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public AsyncTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AsyncTextView(Context context) {
		super(context);
		this.context = context;
	}



	public final void setContent(String rawContent, SysMessageAdapter adapter,boolean parseLink) {
		this.rawContent = rawContent;
		this.adapter = adapter;
		this.parseLink = parseLink;
		// Clicks on ClickableSpan reach onClick only through LinkMovementMethod.
		setMovementMethod(LinkMovementMethod.getInstance());
		// Parses synchronously on the calling thread; nothing here starts another thread.
		run();
	}

	@Override
	public void run() {
		StringBuffer buffer = new StringBuffer();
		List<MyURLSpan> spanlist = new ArrayList<MyURLSpan>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(rawContent));
			int eventType = parser.getEventType();

			
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.TEXT:
						buffer.append(parser.getText());
						break;
					case XmlPullParser.START_TAG:
						if (parser.getName().equals("content")) {
							// the root tag carries no text of its own
						} else if (parser.getName().equals("Plate")) {
							if (parseLink) {
								// Attributes are read by position, with index 0 as the entity id
								// and index 1 as the shown name. A tag with fewer attributes
								// throws and falls into the catch below.
								String entityId = parser.getAttributeValue(0);
								// Start is taken before the name is appended, so the span covers
								// exactly the name. For example, buffer "Hi " and name "Tom" give
								// start 3 and len 3.
								int start = buffer.length();
								int len = parser.getAttributeValue(1).length();
								MyURLSpan span = new MyURLSpan(PLATE_TYPE,entityId,start,len);								
								spanlist.add(span);
							}
							buffer.append(parser.getAttributeValue(1));
						} else if (parser.getName().equals("Topic")) {
							if (parseLink) {
								String entityId = parser.getAttributeValue(0);
								int start = buffer.length();
								int len = parser.getAttributeValue(1).length();
								MyURLSpan span = new MyURLSpan(TOPIC_TYPE,entityId,start,len);								
								spanlist.add(span);
							}
							buffer.append(parser.getAttributeValue(1));
						} else if (parser.getName().equals("User")) {
							if (parseLink) {
								String entityId = parser.getAttributeValue(0);
								int start = buffer.length();
								int len = parser.getAttributeValue(1).length();
								MyURLSpan span = new MyURLSpan(USER_TYPE,entityId,start,len);								
								spanlist.add(span);
							}
							buffer.append(parser.getAttributeValue(1));
						} else if (parser.getName().equals("ELink")) {
							if (parseLink) {
								String entityId = parser.getAttributeValue(0);
								int start = buffer.length();
								int len = parser.getAttributeValue(1).length();
								MyURLSpan span = new MyURLSpan(ELINK_TYPE,entityId,start,len);								
								spanlist.add(span);
							}
							buffer.append(parser.getAttributeValue(1));
						}
						break;
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				// Any exception, including malformed XML or a null rawContent, shows this text and
				// drops every span collected so far.
				setText("消息内容解析出错");
				return;
			}
			
		  if(spanlist.size()>0&&parseLink){
			  SpannableStringBuilder style=new SpannableStringBuilder(buffer.toString());
			  style.clearSpans();
			  Iterator<MyURLSpan> iter = spanlist.iterator();
			   while(iter.hasNext()){
				   MyURLSpan span = iter.next();
				   // Offsets refer to the plain buffer text, so each span lines up with the name
				   // its tag appended.
				   style.setSpan(span,span.start,span.start+span.len,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			   }
			  setText(style);
			  
		  }else{
			  // With parsing off, or with no link tags found, the text is set as a plain string.
			  setText(buffer.toString());
		  }
		

	}
	
	   private class MyURLSpan  extends ClickableSpan{
		   
		   private int type;
		   
		   private String entityId;
		   
		   public int start;
		   
		   public int len;
		   
		   MyURLSpan(int type, String entityId,int start,int len){
			   this.type = type;
			   this.entityId = entityId;
			   this.start = start;
			   this.len = len;
		   }
		   
		@Override
		public void onClick(View widget) {
			// Uses the adapter passed to setContent, which must be non-null whenever links are
			// parsed.
			adapter.clickContent( type,  entityId);
		 
			
		}
		   
		@Override
		public void updateDrawState(TextPaint ds) {     

	        // Links are drawn in the app's link_color without an underline.
	        ds.setColor(context.getResources().getColor(R.color.link_color));
	        ds.setUnderlineText(false);     

	    }
	   }
}
