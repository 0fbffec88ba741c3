/*
 * Fetches a URL with an HTTP GET and returns the whole response body as one string. Any failure is
 * printed and then rethrown to the caller.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Others;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class getResponse {


    public String getResponseFromUrl(String httpurl)throws Exception{
        String result;
        URL url=null;
        try {
             // A malformed address throws here and is rethrown before any connection is opened.
             url=new URL(httpurl);
        } catch (Exception e) {
            e.printStackTrace();
            throw (e);
        }

        HttpURLConnection con=null;
        BufferedReader reader=null;
        try{
            con=(HttpURLConnection)url.openConnection();
            con.setRequestMethod("GET");
            // Only the read timeout is set, at 15 × 1000 = 15000 ms; connecting uses the default
            // timeout.
            con.setReadTimeout(15*1000);
            con.connect();

            // Decodes with the platform default charset. For an HTTP error status, getInputStream
            // throws, and the catch rethrows it.
            reader=new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder buffer=new StringBuilder();
            String line;
            while((line=reader.readLine())!=null){
                // readLine drops line terminators, so each line gets "\n" back. A body of "a\r\nb"
                // becomes "a\nb\n".
                buffer.append(line+"\n");
            }
            result=buffer.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
            throw (e);
        }
        finally {
            // Runs on success and failure alike. A failure to close is only printed, so it never
            // hides the result or the original exception.
            if(reader!=null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(con!=null){
                con.disconnect();
            }
        }
        return result;
    }
}
