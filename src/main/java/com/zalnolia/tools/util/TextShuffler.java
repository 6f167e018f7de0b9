/*
 * Wraps each given string in a TextBitmapItem, keeps the item-to-string pairs in a map, and
 * shuffles the items once in the constructor. next hands them out in that order, one per call, and
 * returns null once all are used or when none were given. It cannot be restarted. Items get their
 * string back through getText.
 */
package com.zalnolia.tools.util;

import android.content.Context;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 文本乱序随机
 *
 */
public final class TextShuffler {
	
    private ArrayList shuffledItems;// 乱序的文本列表
    
    private final HashMap textByItem;// 文本的集合
    
    private int nextIndex;
    
    private static ArrayList shuffle(ArrayList l) {// 乱序的方法
        int sizeItems = l.size();
        if (sizeItems > 0) {
            ArrayList result = new ArrayList();
            Random r = new Random();
            int index;
            for (int i = sizeItems - 1; i >= 0; i--) {
                // abs is needed because % keeps the sign: nextInt -7 with i 3 gives -7 % 4 = -3, so index
                // 3.
                index = i > 0 ? Math.abs(r.nextInt() % (i + 1)) : 0;
                TextBitmapItem textBitmapItem = (TextBitmapItem)l.get(index);
                // Removing the pick shrinks the list to i elements, matching the next bound; three
                // items give picks among 3, then 2, then the last one. The passed list ends up
                // empty.
                l.remove(index);
                result.add(textBitmapItem);
            }
            return result;
        } else {
            // An empty input gives null, not an empty list, and next checks for that.
            return null;
        }
    }
    
    public TextShuffler(Context context, String[] strs) {
        super();
        shuffledItems=null;
    	nextIndex = 0;
    	textByItem=new HashMap();
        ArrayList unshuffledItems = new ArrayList();
        TextBitmapItem textBitmapItem;
        for (String str : strs) {
            textBitmapItem=new TextBitmapItem(this);
            // TextBitmapItem does not override equals or hashCode, so duplicate strings still get
            // separate keys.
            textByItem.put(textBitmapItem,str);
            unshuffledItems.add(textBitmapItem);   
        }
        shuffledItems = shuffle(unshuffledItems);
    }
    
    public static float getTextHeight(Paint p){// 获取文本高度
        Paint.FontMetrics metrics = p.getFontMetrics();
    	return metrics.bottom-metrics.top;
    }
    
    public static float getTextBaseline(Paint p){// 获取文本基线位置
        Paint.FontMetrics metrics = p.getFontMetrics();
    	return metrics.leading-metrics.ascent;
    }
    
    public TextBitmapItem next(){
    	return shuffledItems == null || nextIndex>=shuffledItems.size() ? null : (TextBitmapItem)shuffledItems.get(nextIndex++);
    }
    
    public final String getText(TextBitmapItem textBitmapItem){// 获取文本的内容
    	return (String)textByItem.get(textBitmapItem);
    }
}
