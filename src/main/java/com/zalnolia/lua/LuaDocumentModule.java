/*
 * Lets Lua scripts query page elements through a global document table whose functions forward to
 * luadocument. Each query scans the static HtmlElement.allElements list, stores the matches in the
 * shared elements field, sets lastIndex to the last match's index and returns this module; the Lua
 * wrapper then calls getArraySize and getElementAt to copy the matches into a Lua array. Because
 * every query overwrites the same fields, results must be copied before the next query starts.
 */
package com.zalnolia.lua;

import com.zalnolia.d.l.DocumentInterface;
import com.zalnolia.tools.widget.HtmlElement;

import java.util.ArrayList;

import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

public class LuaDocumentModule extends LuaBinding implements DocumentInterface {

    /**
     * Matches of the latest query; each query replaces the list with a new one.
     */
    public ArrayList elements;
    /**
     * Index of the last match, not the count: -1 when nothing matched.
     */
    public int lastIndex;

    public LuaDocumentModule() {
        super("luadocument");

        String newDocument = " document = {}; ";

        // The Lua loop runs from 0 to lastIndex inclusive and shifts to 1-based indices: three
        // matches give lastIndex 2, so i takes 0, 1 and 2 into b1[1] to b1[3]; no matches give -1
        // and an empty table.
        newDocument += " function document:getElementsByName(name) local a1 = luadocument:getElementsByName(name); local s1 = a1:getArraySize(); local b1 = {}; for i = 0,s1 do b1[i + 1] = a1:getElementAt(i) end; return b1; end;";
        // 通过键值对过滤元素,返回符合条件的元素组
        newDocument += " function document:getElementsByProperty(name) local a1 = luadocument:getElementsByProperty(name); local s1 = a1:getArraySize(); local b1 = {}; for i = 0,s1 do b1[i + 1] = a1:getElementAt(i) end; return b1; end;";
        newDocument += " function document:getElementsByTagName(name) local a1 = luadocument:getElementsByTagName(name); local s1 = a1:getArraySize(); local b1 = {}; for i = 0,s1 do b1[i + 1] = a1:getElementAt(i) end; return b1; end;";

        HtmlElement.luaState.LdoString(newDocument);
    }

    /**
     * 过滤Document里所有的元素,通过对比键值对寻找相匹配的元素返回
     *
     * @param filters
     *            Lua的属性 key-value表
     * @return LuaDocumentModule
     */
    public final LuaDocumentModule filterByProperties(LuaObject filters) {
        // 保存过滤条件
        int allElementSize = HtmlElement.allElements.size();
        int elementIndex = 0;
        Object o;
        HtmlElement element;
        String idx = "";
        String val = "";
        ArrayList filteringValues = new ArrayList(2);
        ArrayList keys = new ArrayList(2);

        // 获取从Lua传值过来的table
        filters.push();

        // Push first key
        HtmlElement.luaState.pushNil();

        // Reads the filter table into parallel lists of keys and values, popping each value so the
        // key stays for the next call to next.
        while (0 != HtmlElement.luaState.next(-2)) {

            // 把Key转化为字符串
            if (HtmlElement.luaState.type(-2) == LuaState.LUA_TNUMBER
                    .intValue()) {
                // Numeric keys keep Double formatting, so key 1 looks up a property named "1.0".
                idx = Double.toString(HtmlElement.luaState.toNumber(-2));
            } else if (HtmlElement.luaState.type(-2) == LuaState.LUA_TSTRING
                    .intValue()) {
                idx = HtmlElement.luaState.toString(-2);
            } else {
                idx = "";
            }

            // 类型判断处理
            if (HtmlElement.luaState.type(-1) == LuaState.LUA_TNUMBER
                    .intValue()) {
                double num = HtmlElement.luaState.toNumber(-1);
                // Whole numbers drop the fraction so they match property text: 3 becomes "3",
                // while 2.5 stays "2.5".
                val = (num == Math.floor(num) && !Double.isInfinite(num)) ? Long
                        .toString((long) num) : Double.toString(num);
            } else if (HtmlElement.luaState.type(-1) == LuaState.LUA_TSTRING
                    .intValue()) {
                val = HtmlElement.luaState.toString(-1);
            } else if (HtmlElement.luaState.type(-1) == LuaState.LUA_TTABLE
                    .intValue()) {
                // 暂未定义
                val = "";
            } else {
                // 暂未定义
                val = "";
            }

            // 加入过滤条件数组
            filteringValues.add(val);
            // 保存键名
            keys.add(idx);

            // 弹出value,保持key在栈顶，准备进入下一次循环
            HtmlElement.luaState.pop(1);
        }

        // 弹出table
        HtmlElement.luaState.pop(1);

        /* ---the following code to filter elements in all elements---- */
        int filteringSize = keys.size();

        int matchingPropertyCount = 0;
        String str = "";
        // 将符合条件的元素置入elements
        elements = null;// 清空
        elements = new ArrayList(2);
        // 遍历HtmlElements里的所有元素
        while (elementIndex < allElementSize) {
            o = HtmlElement.allElements.get(elementIndex);
            // Entries that are null or not HtmlElements are skipped.
            if (o != null && o instanceof HtmlElement) {
                element = (HtmlElement) o;
            } else {
                element = null;
                elementIndex++;
                continue;
            }
            matchingPropertyCount = 0;

            // 遍历所有过滤条件
            for (int i = 0; i < filteringSize; i++) {
                str = (String) filteringValues.get(i);
                // Every filter must match; the first mismatch ends the check for this element.
                // Both sides are trimmed, and a missing property compares as the text "null".
                if (str.trim().equals(
                        String.valueOf(element.properties.get(keys.get(i)))
                                .trim())) {
                    matchingPropertyCount++;
                } else {
                    break;
                }
            }
            // 如果匹配的属性数为过滤条件数则加到过滤结果集中
            if (matchingPropertyCount == filteringSize) {
                elements.add(o);
            }
            elementIndex++;
        }
        // end of 遍历HtmlElements里的所有元素--

        lastIndex = elements.size() - 1;

        /* --end of the following code to filter elements in all elements---- */

        return this;

    }

    @Override
    public int getArraySize() {
        return lastIndex;
    }

    @Override
    public Object getElementAt(int index) {

        // Returns null only when nothing matched; otherwise the index must lie between 0 and
        // lastIndex.
        return (elements != null && elements.size() > 0) ? elements.get(index)
                : null;
    }

    @Override
    public LuaDocumentModule getElementsByName(String name) {

        // 将符合条件的元素置入elements
        elements = null;// 清空
        elements = new ArrayList(2);
        String nameAttribute = "";
        int index = 0;
        int sizeOfAllElements = HtmlElement.allElements.size();
        Object objs;

        // 遍历HtmlElements里的所有元素
        while (index < sizeOfAllElements) {
            objs = HtmlElement.allElements.get(index);
            if (objs instanceof HtmlElement) {
                // Only elements with a name property can match, and the comparison is exact and
                // case-sensitive.
                nameAttribute = (String) ((HtmlElement) objs).properties.get("name");

                // 寻找与name相同的元素
                if (nameAttribute != null && name.equals(nameAttribute)) {
                    elements.add(objs);
                }
            }
            index++;
        }

        lastIndex = elements.size() - 1;

        return this;
    }

    @Override
    public Object getElementsByProperty(LuaObject filters) {
        return filterByProperties(filters);
    }

    @Override
    public LuaDocumentModule getElementsByTagName(String type) {
        // 将符合条件的元素置入elements
        elements = null;// 清空
        elements = new ArrayList(2);
        String typeOfElement = "";
        int index = 0;
        HtmlElement element;
        int sizeOfAllElements = HtmlElement.allElements.size();
        Object objs;

        // 遍历HtmlElements里的所有元素
        while (index < sizeOfAllElements) {
            objs = HtmlElement.allElements.get(index);
            if (objs instanceof HtmlElement) {
                element = (HtmlElement) objs;
                // Same scan as getElementsByName, but comparing the tag name exactly.
                typeOfElement = element.getTagName();
                // 寻找与type相同的元素
                if (typeOfElement != null && type.equals(typeOfElement)) {
                    elements.add(objs);
                }
            }
            index++;
        }

        lastIndex = elements.size() - 1;

        return this;
    }

}
