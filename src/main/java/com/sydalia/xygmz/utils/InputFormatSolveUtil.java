/*
 * Provides text helpers for rich-text content stored as HTML. They strip tags, pull out img src
 * values, swap img tags for tags pointing at new addresses, join paths into one newline-separated
 * string, and split text into a first line and the rest. All methods are static and keep no state,
 * and most return null for null input.
 */
package com.sydalia.xygmz.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputFormatSolveUtil {

    /**
     * Removes anything between a "<" and the next ">". For example, "<b>Hi</b> there" becomes "Hi
     * there". Entities such as &amp; are left as they are.
     */
    public static String solveHtml(String input) {
        if(input != null){
            // 正则表达式模式，匹配 HTML 标签
            String regex = "<[^>]*>";
            // 编译正则表达式
            Pattern pattern = Pattern.compile(regex);
            // 创建匹配器
            Matcher matcher = pattern.matcher(input);
            // 将匹配到的 HTML 标签替换为空字符串
            String replaceStr = "";
            String clearedText = matcher.replaceAll(replaceStr);
            // 返回清洗后的文本
            return clearedText;
        }else return null;
    }

    /**
     * Collects the src of each img tag in document order; only double-quoted src values match. For
     * example, two img tags give a list of their two src values, and text with no tags gives an
     * empty list.
     */
    public static List<String> solveImagePaths(String input){
        if(input != null){
            List<String> localPaths = new ArrayList<>();
            // 定义正则表达式来匹配<img>标签中的src值
            String regex = "<img[^>]*src=\"([^\"]+)\"[^>]*>";
            // 创建Pattern对象
            Pattern pattern = Pattern.compile(regex);
            // 创建Matcher对象赋予字符串内容
            Matcher matcher = pattern.matcher(input);
            // 循环找到匹配的图片
            while (matcher.find()){
                // 找到匹配的图片localPath
                String localPath = matcher.group(1);
                // 存储图片
                localPaths.add(localPath);
            }
            return localPaths;
        }else return null;
    }

    /**
     *
     * @param input 带有本地图片地址的字符串
     * @param internetPathList 网络图片地址List
     * @return 所有的本地地址转换为网络地址的字符串
     */
    public static String solveContentLocalPathsToInternetPaths(String input, List<String> internetPathList){
        // Replaces the n-th img tag with a new tag for the n-th address. If the list is shorter
        // than the number of img tags, imgTagList.get throws IndexOutOfBoundsException; extra
        // addresses go unused.
        if(input != null && internetPathList != null){
            // 生成新字符串、新图片标签
            List<String> imgTagList = new ArrayList<>();
            for (int i=0;i<internetPathList.size();i++){
                // Each new tag gets the current millisecond time as alt and a fixed width of 100.
                String imgStr = String.valueOf(new StringBuffer().append("<img src=\"").append(internetPathList.get(i)).append("\" alt=\"").append(new Date().getTime()).append("\" width=\"100\">"));
                imgTagList.add(imgStr);
            }

            // 获取本地地址
            String regex = "<img[^>]*src=\"([^\"]+)\"[^>]*>";
            // 编译正则表达式模式
            Pattern pattern = Pattern.compile(regex);
            // 创建匹配器对象
            Matcher matcher = pattern.matcher(input);
            // 用于存储当前匹配下标
            int index = 0;
            // 创建 StringBuffer 对象用于构建替换后的字符串
            StringBuffer stringBuffer = new StringBuffer();
            // 循环查找匹配，将匹配到的 <img> 标签依次替换成新的网络图片标签
            while (matcher.find()) {
                // quoteReplacement keeps any "$" or "\" in an address literal instead of reading
                // it as a group reference.
                matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(imgTagList.get(index)));
                index++;
            }
            // 将剩余的字符串添加到 StringBuffer 中
            matcher.appendTail(stringBuffer);
            // 将 StringBuffer 转换为字符串
            return stringBuffer.toString();

        }else return null;
    }

    /**
     * Each path is followed by a newline, so [a, b] becomes "a\nb\n" and an empty list gives "".
     */
    public static String solveImagePathsToLongString(List<String> localPaths){
        if(localPaths != null){
            StringBuilder localPathsAllStr = new StringBuilder();
            if(localPaths == null || localPaths.isEmpty()) return localPathsAllStr.toString();
            for(String onceLocalPath : localPaths){
                localPathsAllStr.append(onceLocalPath);
                localPathsAllStr.append("\n");
            }
            return localPathsAllStr.toString();
        }else return null;
    }

    /**
     * Returns [first line, rest]. For example, "Title\nBody\nMore" gives ["Title", "Body\nMore"].
     */
    public static List<String> solveFontFamily(String input){
        List<String> result = new ArrayList<>();
        if(input != null){
            String title = getFirstLine(input);
            String content = getRemainingLines(input);
            result.add(title);
            result.add(content);
            return result;
        }else return null;
    }

    public static int getLineCount(String input) {
        if (input == null || input.isEmpty()) {
            return 0;
        }
        // split drops trailing empty strings, so "a\n\n" counts as one line.
        return input.split("\r\n|\r|\n").length;
    }

    public static String getFirstLine(String input) {
        if (input == null || input.isEmpty()) {
            return "";
        }
        // A limit of 2 splits only at the first break. CRLF comes first in the pattern, so "\r\n"
        // counts as one break, not two.
        String[] lines = input.split("\r\n|\r|\n", 2);
        return lines[0];
    }

    public static String getRemainingLines(String input) {
        if (input == null || input.isEmpty()) {
            return "";
        }
        String[] lines = input.split("\r\n|\r|\n", 2);
        if (lines.length > 1) {
            return lines[1];
        } else {
            return "";
        }
    }
}
