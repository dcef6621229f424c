/*
 * Maps message type codes to display titles and walks XML pull-parser events. getShowTitleByType
 * is a pure lookup. parse creates a parser and loops over its events until the end of the
 * document, reacting only to start tags.
 */
package com.lormezo.phone.android.growing.tools;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

public class MessageTools {
	
	/**
	 * Codes 51 to 54 have their own titles; every other code, including zero and negatives, falls
	 * back to "系统消息".
	 */
	public static String getShowTitleByType(int type){
		return type==51?"收藏":type==52?"关注":type==53?"回复":type==54?"公共通知":"系统消息";
	}
	
	 public static void parse() throws Exception{  
		 	XmlPullParser parser = Xml.newPullParser();  
	        int event = parser.getEventType();  //获取当前event事件类型  
	        while(event != XmlPullParser.END_DOCUMENT){  //如果事件不等于xml文件的结束文档，就循环执行  
	            switch (event) {  //switch判断当前事件  
	            case XmlPullParser.START_DOCUMENT: //开始解析xml文件事件  
	                break;  
	            case XmlPullParser.START_TAG: //开始解析节点，如<book><name></name></book>两个就是节点  
	                // For an id, name or price start tag, the parser steps once more to the
	                // following token before the loop makes its own next call.
	                if(!parser.getName().equals("book")){  //返回当前节点的名称  
	                    if(parser.getName().equals("id")){  
	                        parser.next();  //读取下一个标记  
	                    }else if(parser.getName().equals("name")){  
	                        parser.next();  
	                    }else if(parser.getName().equals("price")){  
	                        parser.next();  
	                    }  
	                }  
	                break;  
	            case XmlPullParser.END_TAG:   
	                break;  
	            default:  
	                break;  
	            }  
	            // Advancing here is what ends the loop once END_DOCUMENT is reached.
	            event = parser.next();  
	        }  
	    }
}
