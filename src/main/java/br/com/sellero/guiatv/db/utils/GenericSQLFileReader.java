/*
 * Reads a SQL script from the app's assets as UTF-8 text and splits it into single statements at
 * each semicolon, for the open helper to execute one by one.
 */
package br.com.sellero.guiatv.db.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GenericSQLFileReader {

  private static String readFile(Context context, String filePath) {
    try (InputStream is = context.getAssets().open(filePath)) {
        InputStreamReader isr = new InputStreamReader(is, "UTF-8");
        BufferedReader br = new BufferedReader(isr);
        String line;
        StringBuilder sb = new StringBuilder();
        while((line = br.readLine())!= null){
            // Lines are joined with no line break between them, so a line comment in the script
            // would swallow everything after it; scripts should not rely on line endings.
            sb.append(line);
        }

        return sb.toString();

      } catch (IOException e) {
        return null;
      }
  }
  
  public static String[] getCommands(Context context, String path) {
      String contents = readFile(context, path);
      
      // Each piece gets its semicolon back; for "A;B;" split drops the trailing empty piece and
      // yields "A;" and "B;", while any text after the last semicolon becomes a statement of its
      // own.
      String[] retorno = contents.split(";");
      for (int i = 0; i < retorno.length; i++) {
          retorno[i] = retorno[i]+";";
      }
      return retorno;
  }
}
