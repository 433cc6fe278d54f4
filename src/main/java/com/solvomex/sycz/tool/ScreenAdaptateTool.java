/*
 * A desktop command-line generator for Android dimension resources, run through main. It first
 * writes a baseline values/dimens.xml that maps each pixel value of a 750x1334, 4.7-inch reference
 * design to dp, plus font sizes to sp. It then rereads that file once per entry in PPI, scales
 * every dimen, and writes the result to a matching values-swNNNdp folder. The baseline must be
 * written first, since gen reads it back from disk.
 */
package com.solvomex.sycz.tool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class ScreenAdaptateTool {

    /**
     * Font entries run from 12 up to this value in steps of 2, giving 25 font dimens.
     */
    static int fontMaxSize = 60;
    static int width = 750;
    static int height = 1334;
    static float screenInch = 4.7f;
    /**
     * Each value is both the scale target in gen and the folder suffix, e.g. 360 writes
     * values-sw360dp.
     */
    static int[] PPI = new int[]{314, 320, 326, 345, 355, 360, 384, 387, 392, 400, 408, 410, 427, 432, 458, 480, 533, 592, 600, 640, 662, 720, 768, 800, 811, 820, 960, 961, 1024, 1280, 1365};

    public static void main(String[] args) {
        px2dp();
        for (int i = 0; i < PPI.length; i++) {
            gen(PPI[i]);

        }
    }

    private static void px2dp() {
        // Diagonal pixels over diagonal inches give the reference density, about 325.6 per inch.
        // Dividing by 160 gives a scale of about 2.035, so wh_100px becomes roughly 49.1dp.
        float div = (float) Math.sqrt((width * width + height * height)) / screenInch / 160f;
        System.out.println("参考density:" + div);
        StringBuilder builder = new StringBuilder();
        builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<resources>\n");
        for (int i = 1; i <= width; i++) {

            String dp = (i * 1f / div) + "";
            // Keeps at most three digits after the point by truncating, not rounding.
            if (dp.indexOf(".") + 4 < dp.length()) {
                dp = dp.substring(0, dp.indexOf(".") + 4);
            }
            builder.append("<dimen name=\"wh_");
            builder.append(i + "");
            builder.append("px\">").append(dp).append("dp</dimen>\n");

        }

        for (int i = 12; i <= fontMaxSize; i += 2) {

            String dp = (i * 1f / div) + "";
            if (dp.indexOf(".") + 4 < dp.length()) {
                dp = dp.substring(0, dp.indexOf(".") + 4);
            }
            builder.append("<dimen name=\"font_");
            builder.append(i + "");
            builder.append("px\">").append(dp).append("sp</dimen>\n");

        }
        builder.append("</resources>");

        System.out.println(builder.toString());
        // A relative path, so the tool has to be run from the directory that contains the app
        // module.
        writeFile("./app/src/main/res/values/dimens.xml", builder.toString());


    }

    private static void gen(float sw) {


        File file = new File("./app/src/main/res/values/dimens.xml");
        BufferedReader bw = null;
        StringBuilder builder = new StringBuilder();
        try {
            System.out.println("生成不同分辨率：");
            bw = new BufferedReader(new FileReader(file));
            String str;

            while ((str = bw.readLine()) != null) {
                if (str.contains("</dimen>")) {
                    // Splits a dimen line into three parts: the opening tag through its first '>',
                    // the number, and a tail. The tail starts two characters before the last '<',
                    // so the "dp" or "sp" unit stays with the closing tag. This parsing relies on
                    // the exact one-line form px2dp writes.
                    String nameStr = str.substring(0, str.indexOf(">") + 1);

                    String endStr = str.substring(str.lastIndexOf("<") - 2);
                    String sizeStr = str.substring(str.indexOf(">") + 1, str.indexOf("</dimen>") - 2);
                    double size = Double.parseDouble(sizeStr);
                    // The same reference density without the 160 divisor, so each value is
                    // multiplied by sw over about 325.6; for sw 360 that is about 1.106.
                    float div = (float) Math.sqrt((width * width + height * height)) / screenInch;

                    size = size * (sw / div);
                    sizeStr = size + "";
                    if (sizeStr.indexOf(".") + 4 < sizeStr.length()) {
                        sizeStr = sizeStr.substring(0, sizeStr.indexOf(".") + 4);

                    }
                    builder.append(nameStr).append(sizeStr).append(endStr).append("\r\n");

                } else {
                    builder.append(str).append("\n");

                }

            }
            bw.close();
            System.out.println("<!--  sw" + ((int) sw) + " -->");
            System.out.println(builder);
            // The cast to int only serves the folder name; every PPI entry is already whole.
            writeFile("./app/src/main/res/values-sw" + ((int) sw) + "dp/dimens.xml", builder.toString());

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bw != null)
                    bw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Creates missing parent folders, replaces any existing file, and writes the text with
     * println, so the file ends with one extra line break. Errors are printed and swallowed, so a
     * failed write does not stop the run.
     */
    private static void writeFile(String filePath, String str) {
        PrintWriter out;
        File file = new File(filePath);
        File parent =  file.getParentFile();
        //有些文件所在文件夹或者文件不存在的情况
        if(!parent.exists()){

            System.out.println("文件夹路径不存在，创建路径:"+parent);
            parent.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            out = new PrintWriter(new BufferedWriter(new FileWriter(filePath)));
            out.println(str);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
