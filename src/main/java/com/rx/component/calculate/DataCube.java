/*
 * Holds one named table of strings, with row 0 as headers, and answers lookups on it. setData
 * builds a case-insensitive map from header to column index, and fieldIndex uses it to resolve
 * every field. fetchData parses each brace group into a Group of AND-ed Conditions and returns the
 * first matching row's value. getFieldArray and getRowKeyList list distinct value combinations in
 * order of first appearance. locate stores a RowKey that the next fetchData(String) call uses
 * once.
 */
package com.rx.component.calculate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The rows of one data set (row 0 holds the column names) and the lookups the report engine makes on them.
 * <p>
 * Expressions: <code>{[ref]?[field][op][value];[field][op][value]}</code>; field names may carry the
 * prefix <code>name + "."</code>. Several groups, or text around a group, make a composite expression
 * whose groups are replaced by their values.
 */
public class DataCube
{
    /** Column index meaning "the 1-based data row index" (field rownum when the data has no such column) */
    private static final int ROWNUM=-2;
    
    /**
     * fieldIndex strips "name." from field references, and error messages quote this name.
     */
    private String name;
    
    /**
     * A single empty header row, so before setData there are no columns and no data rows.
     */
    private String[][] data=new String[][]{new String[0]};
    
    private HashMap columnIndex=new HashMap();
    
    /** one-shot search hint set by locate */
    private RowKey hint;
    
    public DataCube(String name)
    {
        this.name=name;
    }
    
    /**
     * Replaces the table and rebuilds the column index; data must be non-null and have a row 0,
     * because its headers are read here.
     */
    public void setData(String[][] data)
    {
        this.data=data;
        columnIndex.clear();
        for(int i=0;i<data[0].length;i++)
        {
            String key=data[0][i].trim().toLowerCase();
            // With duplicate headers the first column wins: "Amt" and " amt " both become key
            // "amt" and resolve to the earlier index.
            if(!columnIndex.containsKey(key))
                columnIndex.put(key,Integer.valueOf(i));
        }
    }
    
    public String[][] getDataSource()
    {
        return data;
    }
    
    /**
     * Overloads for one to three fields; each wraps its arguments in an array for the private
     * version.
     */
    public ArrayList getFieldArray(String f1) throws Exception
    {
        return getFieldArray(new String[]{f1});
    }
    
    public ArrayList getFieldArray(String f1,String f2) throws Exception
    {
        return getFieldArray(new String[]{f1,f2});
    }
    
    public ArrayList getFieldArray(String f1,String f2,String f3) throws Exception
    {
        return getFieldArray(new String[]{f1,f2,f3});
    }
    
    public List getRowKeyList(String f1) throws Exception
    {
        return getRowKeyList(new String[]{f1});
    }
    
    public List getRowKeyList(String f1,String f2) throws Exception
    {
        return getRowKeyList(new String[]{f1,f2});
    }
    
    public List getRowKeyList(String f1,String f2,String f3) throws Exception
    {
        return getRowKeyList(new String[]{f1,f2,f3});
    }
    
    /**
     * The next fetchData(String) may start its scan at the key's first row.
     */
    public void locate(RowKey key)
    {
        hint=key;
    }
    
    /**
     * The value of the first row that meets the conditions (single group), or the expression with every
     * group replaced by its value ("0" for a miss or a blank).
     * 
     * @throws NotMatchException no row matched (single group) or no group gave a value (composite)
     */
    public String fetchData(String expression) throws NotMatchException
    {
        // The hint is read and cleared first, so it serves this call only and is dropped even when
        // there is no group or the lookup throws.
        RowKey key=hint;
        hint=null;
        int start=expression.indexOf('{');
        if(start<0)
            return expression;
        int end=expression.indexOf('}',start);
        // An expression that is exactly one group returns its value as is, blank included, and
        // lets NotMatchException propagate.
        if(start==0&&end==expression.length()-1)
            return fetchGroup(expression.substring(1,end),key);
        // Composite path: "Total {[a]} of {[b]}", with a giving 5 and b missing, becomes "Total 5
        // of 0".
        StringBuffer sb=new StringBuffer();
        boolean matched=false;
        int pos=0;
        // Braces do not nest; a '{' with no later '}' ends the loop, and its text is copied
        // literally by the final append.
        while(start>=0&&end>start)
        {
            sb.append(expression.substring(pos,start));
            String value="";
            // A group that fails to parse or match counts as a miss instead of aborting the whole
            // expression.
            try
            {
                value=fetchGroup(expression.substring(start+1,end),key);
            }
            catch(NotMatchException e)
            {
            }
            if(value.equals(""))
                value="0";
            else
                matched=true;
            sb.append(value);
            pos=end+1;
            start=expression.indexOf('{',pos);
            end=start<0?-1:expression.indexOf('}',start);
        }
        sb.append(expression.substring(pos));
        // Thrown only when every group missed or was blank, so callers can tell "no data" from a
        // real zero.
        if(!matched)
            throw new NotMatchException(expression,"no group matched in data set "+name);
        return sb.toString();
    }
    
    /**
     * The value of the reference in row rowIndex (1-based) when that row meets the conditions, else "".
     */
    public String fetchData(String expression,int rowIndex)
    {
        // Row 0 holds the headers, so valid indexes run from 1 to data.length-1.
        if(rowIndex<1||rowIndex>=data.length)
            return "";
        String group=expression.trim();
        if(group.startsWith("{")&&group.endsWith("}"))
            group=group.substring(1,group.length()-1);
        try
        {
            Group g=parse(group);
            // Only this row is tested, with no scan and no hint; parse errors and unknown fields
            // also give "".
            return g.matches(rowIndex)?value(rowIndex,g.ref):"";
        }
        catch(NotMatchException e)
        {
            return "";
        }
    }
    
    private ArrayList getFieldArray(String[] fields) throws Exception
    {
        int[] index=fieldIndexes(fields);
        ArrayList list=new ArrayList();
        HashMap seen=new HashMap();
        for(int i=1;i<data.length;i++)
        {
            StringBuffer sb=new StringBuffer();
            for(int k=0;k<index.length;k++)
            {
                if(k>0)
                    sb.append("@@");
                sb.append(value(i,index[k]));
            }
            String item=sb.toString();
            if(!seen.containsKey(item))
            {
                seen.put(item,item);
                list.add(item);
            }
        }
        return list;
    }
    
    private List getRowKeyList(String[] fields) throws Exception
    {
        int[] index=fieldIndexes(fields);
        LinkedHashMap keys=new LinkedHashMap();
        for(int i=1;i<data.length;i++)
        {
            String[] values=new String[index.length];
            for(int k=0;k<index.length;k++)
                values[k]=value(i,index[k]);
            // A List compares element by element, so it can serve as a map key where a raw array
            // would compare by identity.
            List id=java.util.Arrays.asList(values);
            // The first occurrence wins, so firstRow is the earliest row with this combination;
            // all keys from one call share the same index array.
            if(!keys.containsKey(id))
                keys.put(id,new RowKey(values,index,i));
        }
        return new ArrayList(keys.values());
    }
    
    private int[] fieldIndexes(String[] fields) throws Exception
    {
        int[] index=new int[fields.length];
        for(int k=0;k<fields.length;k++)
        {
            index[k]=fieldIndex(fields[k]);
            if(index[k]==-1)
                throw new Exception("field "+fields[k]+" not in data set "+name);
        }
        return index;
    }
    
    /**
     * Column index of a field (case ignored, the data set prefix stripped); ROWNUM or -1 when unknown.
     */
    private int fieldIndex(String field)
    {
        // For data set "sales", both "SALES.Amount" and "other.amount" resolve to the "amount"
        // column; rownum is tried only after the column lookups.
        String f=field.trim();
        String prefix=name+".";
        if(f.regionMatches(true,0,prefix,0,prefix.length()))
            f=f.substring(prefix.length());
        Integer i=(Integer)columnIndex.get(f.toLowerCase());
        if(i==null&&f.indexOf('.')>-1)
            i=(Integer)columnIndex.get(f.substring(f.indexOf('.')+1).toLowerCase());
        if(i!=null)
            return i.intValue();
        if(f.equalsIgnoreCase("rownum"))
            return ROWNUM;
        return -1;
    }
    
    private String value(int row,int column)
    {
        // The pseudo-column gives the row index itself, for example "3" for data[3].
        if(column==ROWNUM)
            return String.valueOf(row);
        String v=data[row][column];
        // Null cells read as "", so conditions and joined keys never see null.
        return v==null?"":v;
    }
    
    private String fetchGroup(String group,RowKey key) throws NotMatchException
    {
        Group g=parse(group);
        int first=1;
        // The hint applies only when every key field is fixed by an "=" condition of this group;
        // the scan then starts at the key's first row instead of row 1.
        if(key!=null&&g.covers(key))
            first=key.firstRow;
        for(int i=first;i<data.length;i++)
            if(g.matches(i))
                return value(i,g.ref);
        throw new NotMatchException(group,"no row matched in data set "+name);
    }
    
    /**
     * Parses "[ref]?[f][op][v];[f][op][v]" (the braces already removed).
     */
    private Group parse(String group) throws NotMatchException
    {
        // Without "]?[" the whole text is the reference and the group has no conditions, so it
        // matches every row.
        int q=group.indexOf("]?[");
        String ref=q<0?group:group.substring(0,q+1);
        Group g=new Group();
        g.ref=fieldIndex(strip(ref));
        if(g.ref==-1)
            throw new NotMatchException(group,"field "+ref+" not in data set "+name);
        if(q<0)
            return g;
        // q+2 skips "]?", so conds starts at the first condition's '['.
        String conds=group.substring(q+2);
        int pos=0;
        while(pos<conds.length())
        {
            // In "[region][=][north];[year][>][2000]", e1 ends "region" and e2 ends "=", and e3 at
            // "];[" ends "north"; the last condition ends at the final ']'.
            int e1=conds.indexOf("][",pos);
            int e2=e1<0?-1:conds.indexOf("][",e1+2);
            if(!conds.startsWith("[",pos)||e2<0)
                throw new NotMatchException(group,"bad condition "+conds.substring(pos));
            int e3=conds.indexOf("];[",e2+2);
            if(e3<0)
                e3=conds.lastIndexOf(']');
            Condition c=new Condition();
            c.field=fieldIndex(conds.substring(pos+1,e1));
            if(c.field==-1)
                throw new NotMatchException(group,"field "+conds.substring(pos+1,e1)+" not in data set "+name);
            c.op=conds.substring(e1+2,e2).trim();
            c.value=conds.substring(e2+2,e3).trim();
            g.conditions.add(c);
            // e3+2 steps over "];" to the next '['; after the last condition it passes the end and
            // the loop stops.
            pos=e3+2;
        }
        return g;
    }
    
    private static String strip(String s)
    {
        s=s.trim();
        if(s.startsWith("["))
            s=s.substring(1);
        if(s.endsWith("]"))
            s=s.substring(0,s.length()-1);
        return s;
    }
    
    private static Double number(String s)
    {
        try
        {
            return Double.valueOf(s);
        }
        catch(NumberFormatException e)
        {
            return null;
        }
    }
    
    /**
     * Inner, non-static class, so it reads cells through the enclosing cube's value().
     */
    private class Group
    {
        int ref;
        
        ArrayList conditions=new ArrayList();
        
        /**
         * Conditions are AND-ed; an empty list matches every row.
         */
        boolean matches(int row)
        {
            for(int k=0;k<conditions.size();k++)
                if(!((Condition)conditions.get(k)).matches(value(row,((Condition)conditions.get(k)).field)))
                    return false;
            return true;
        }
        
        /** true when the key's values are all "=" conditions here, so no row before its first row matches */
        boolean covers(RowKey key)
        {
            // Each key field needs its own matching "=" condition; other conditions are still
            // checked by matches during the scan.
            for(int k=0;k<key.fields.length;k++)
            {
                boolean found=false;
                for(int j=0;j<conditions.size()&&!found;j++)
                {
                    Condition c=(Condition)conditions.get(j);
                    found=c.field==key.fields[k]&&c.op.equals("=")&&c.value.equals(key.keys[k].trim());
                }
                if(!found)
                    return false;
            }
            return true;
        }
    }
    
    private static class Condition
    {
        int field;
        
        String op;
        
        String value;
        
        boolean matches(String v)
        {
            v=v.trim();
            // "=" and "<>"/"!=" compare the text exactly, so "1.0" does not equal "1".
            if(op.equals("="))
                return v.equals(value);
            if(op.equals("<>")||op.equals("!="))
                return !v.equals(value);
            Double a=number(v);
            Double b=number(value);
            // The order operators compare numerically when both sides parse, else as text:
            // "10">"9" holds, but "10x">"9x" does not. An unknown operator matches nothing.
            int cmp=a!=null&&b!=null?a.compareTo(b):v.compareTo(value);
            if(op.equals(">"))
                return cmp>0;
            if(op.equals(">="))
                return cmp>=0;
            if(op.equals("<"))
                return cmp<0;
            if(op.equals("<="))
                return cmp<=0;
            return false;
        }
    }
    
    /**
     * One distinct combination of key field values, with the first row it appears in.
     */
    public static class RowKey
    {
        /**
         * Raw cell values, not trimmed; covers trims them when comparing.
         */
        private String[] keys;
        
        private int[] fields;
        
        private int firstRow;
        
        RowKey(String[] keys,int[] fields,int firstRow)
        {
            this.keys=keys;
            this.fields=fields;
            this.firstRow=firstRow;
        }
        
        /**
         * Returns the internal array, not a copy.
         */
        public String[] getKeyArray()
        {
            return keys;
        }
    }
}
