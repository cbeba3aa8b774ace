/*
 * Holds app-wide constants and a small amount of shared mutable state: menu and share codes,
 * destination names, preference store and key strings, delays, and image size codes. Most values
 * are plain static fields read directly by other code. The non-final fields act as process-wide
 * globals that any caller can overwrite. The one method, getMenuConst, turns a clicked view id
 * from the generated R class into one of the MENU_ codes below.
 */
package br.com.sellero.guiatv.utils;

import br.com.sellero.guiatv.R;

public class Const {
     public static final String SEGUNDA = "Seg";
     public static final String TERCA = "Ter";
     public static final String QUARTA = "Qua";
     public static final String QUINTA = "Qui";
     public static final String SEXTA = "Sex";
     public static final String SABADO = "Sab";
     public static final String DOMINGO = "Dom";
     
     /**
      * MENU_ codes are plain ints in their own numbering. SHARE_ codes below reuse the same small
      * integers, so a bare value such as 3 only has meaning once you know which family it came
      * from.
      */
     public static final int MENU_HOME = 1;
     public static final int MENU_AOVIVO = 2;
     public static final int MENU_SEGUNDATELA = 3;
     public static final int MENU_FAVORITOS = 4;
     public static final int MENU_PERFIL =  5;

     public static final int MENU_HOME_CATEGORIA =  6;
     public static final int MENU_SEGUNDATELA_ENQUETE =  7;
     public static final int MENU_SEGUNDATELA_TERMOMETRO =  8;
     public static final int MENU_SEGUNDATELA_BIOGRAFIA =  9;

     public static final int MENU_HOME_DETALHE =  10;

     public static final int MENU_SENDMAIL =  11;
     public static final int MENU_SEGUNDATELA_HISTORICO_ENQUETE = 11;
     
     /**
      * SHARE_ codes run 1 to 8 with no gaps. Code that switches on them can treat anything outside
      * that range as unknown.
      */
     public static final int SHARE_PROGRAMA =  1;
     public static final int SHARE_VIDEO =  2;
     public static final int SHARE_ENQUETE_VOTO =  3;
     public static final int SHARE_TERMOMETRO_VOTO =  4;
     public static final int SHARE_BIOGRAFIA =  5;
     public static final int SHARE_BIOGRAFIA_VOTO =  6;
     public static final int SHARE_FRASE =  7;
     public static final int SHARE_GALERIA = 8;
     
     /**
      * The two leading newlines put a blank line between whatever text is being shared and this
      * download suffix when the two are concatenated.
      */
     public static final String SHARE_SUFIX = "\n\nBaixe o app da TeleVista: http://download.example/app";
     
     /**
      * These fields are not final and have no initializer, so the Strings start as null and
      * PROG_DETALHES_ID starts as 0 until some code assigns them. Being static, one value is
      * shared by every screen in the process, and a later assignment silently replaces an earlier
      * one.
      */
     public static String  PROG_HOUR;
     public static String  TITULO_PATROCINIO;
     public static String  TITULO_DETALHES_NOME;
     public static int PROG_DETALHES_ID;
     public static String  Fragment_Class;

     /**
      * Starts false and is a plain static flag. Its value lasts only as long as the process and is
      * not persisted.
      */
     public static boolean APP_IS_OPEN = false;
     
     /**
      * These delays are non-final ints and longs, so they can be changed at run time. Any change
      * affects every later reader.
      */
     public static int SPLASH_TIMEOUT = 700;
     public static int INTERSTITIAL_TIMEOUT = 5000;
     public static long CONFIG_TIME = 3000;
     public static long TWEETS_REFRESH = 3000;
         
     /*Pref config*/  
     public static String  CONFIG_PREF = "config";
     /**
      * Several key strings repeat across groups, for example "id", "nome" and "categoria". They
      * only stay apart when each group is used together with its own store name, such as
      * CONFIG_PREF, AGENDA_PREF or ALARM_PREF.
      */
     public static String  CONFIG_ID = "id";
     public static String  CONFIG_NOME = "nome";
     public static String  CONFIG_TEXTO = "texto";
     public static String  CONFIG_POSITION = "position";
     /**
      * DESTINO_ values are matched as exact, case-sensitive strings. A destination that differs in
      * case or spacing will not match any of these.
      */
     public static final String DESTINO_ENQUETE = 	             "Enquete";
     public static final String DESTINO_GALERIA      = 	         "Galeria";
     public static final String DESTINO_PROGRAMA     	=         "Programa";
     public static final String DESTINO_RANKING  	=             "Ranking";
     public static final String DESTINO_TERMOMETRO	=             "Termometro";
     public static final String DESTINO_HOME_AOVIVO	=             "HomeAoVivo";
     public static final String DESTINO_SEGUNDATELA	=             "HomeSegundaTela";
     public static final String DESTINO_AOVIVO = 	        	     "ProgramaAoVivo";
     public static final String DESTINO_VIDEO =          	         "Video";
     public static final String DESTINO_URLEXTERNA                 = 	"UrlExterna";
     public static final String  BAIXE_AQUI          	= 	        "Baixe o app da TeleVista";
     public static final String DOWNLOAD_APP  	=                  "http://download.example/app";
     public static int CONFIG_LIST_SIZE               =      -1;
     /**
      * The image size codes 7 to 10 are consecutive. Code that compares them by order, not just by
      * equality, relies on that sequence.
      */
     public static int IMAGEM_PEQUENA 	      =            7;
     public static int IMAGEM_MEDIA	            =          8;
     public static int IMAGEM_GRANDE			=            9;
     public static int IMAGEM_PRINCIPAL 		=            10;

     /*Pref Filtro*/  
     public static String  FILTRO_PREF = "filtro";
     public static String  FILTRO_DATA = "data";
     public static String  FILTRO_CATEGORIA = "categoria";
     public static String  FILTRO_CATEGORIA_STRING = "categoria_string";

     public static String  UPDATE_SEGUNDATELA_PREF = "update_segundatela";
     public static String  UPDATE_DATA_ENQUTE = "data_enquete";
     public static String  UPDATE_DATA_TERMOMETRO = "data_termometro";
     public static String  UPDATE_DATA_BIOGRAFIA = "data_biografia";
     public static String  UPDATE_DATA_FRASE = "data_frase";
     public static String  UPDATE_DATA_GALERIA = "data_galeria";
     public static String  UPDATE_DATA_EXTRA = "data_extra";

     /*Alarm*/
     public static String  ALARM_PROGRAM_PREF  = "program_pref";
     public static String  ALARM_PROGRAM_HOUR       = "program_hour";
     public static String  ALARM_PROGRAM_MINUTES      = "program_minutes";
     public static String  ALARM_PROGRAM_HORARIO     = "program_horario";
     public static String  ALARM_PROGRAM_WEEK     = "program_week";
     public static String  ALARM_PROGRAM_NAME    = "program_name";
     public static String  FILTRO_ALARM_PREF = "alarm_filtro";
     public static String  FILTRO_ALARM_CATEGORIA = "alarm_categoria";
     public static String  FILTRO_SELECTED_CATEGORIA = "alarm_selected_categoria";

     public static String  FILTRO_PROGRAMACAO_PREF = "programacao_filtro";
     public static String  FILTRO_PROGRAMACAO_CATEGORIA = "programacao_categoria";
     public static String  FILTRO_PROGRAMACAO_CATEGORIA_STRING = "programacao_categoria_string";
     public static String  FILTRO_PROGRAMACAO_DATA = "programacao_data";
     public static String  FILTRO_PROGRAMACAO_SELECTED_CATEGORIA = "programacao_selected_categoria";

     /*Facebook*/  
     public static String  FACEBOOK_PREF = "facebook";
     public static String  FACEBOOK_TOKEN = "access_token";
     public static String  FACEBBOK_EXPIRED = "expires_in";
     public static String  FACEBBOK_ID = "facebook_id";
     
     
     /*Twitter*/
     public static String  TWITTER_PREF = "twitter";
     public static String  TWITTER_TOKEN = "oauth_token";
     public static String  TWITTER_SECRET = "oauth_token_secret";     
     public static String  TWITTER_LOGIN = "isTwitterLogedIn";   
     
     /*Agenda*/
     public static String  AGENDA_NAME = "nome";
     public static String  AGENDA_CATEGORIA = "categoria";
     public static String  AGENDA_PREF = "agenda";
     public static String  AGENDA_HORA = "hora";
     public static String  AGENDA_DIAS = "dias";
     public static String  AGENDA_IMAGE_URL = "image_url";
     public static String  AGENDA_DIAS_STRING = "dias_string";
     public static String  AGENDA_PROGRAM_ID = "prog_id";
     
     /*Alarme*/
     public static String  ALARM_PREF = "alarme";
     public static String  ALARM_ID = "id";
     public static String  CODEID_PREF = "cod_alarme";
     public static String  CODEID_ID = "cod_id";
     public static String  CODEID_STATUS = "cod_status";
     public static String  HOJE = "hoje";
     public static String  AMANHA = "amanha";
     public static String  TODAS = "todas";
     
     /*Emissora*/
     public static String  EMISSORA_ID = "3";
     
     /*Notification*/
     public static String  NOTFICATION_PROGRAM_NAME = "programName";
     
     /**
      * Maps a view id to a MENU_ code through a fixed switch. Only four ids are matched: aovivo
      * gives 2, segunda_tela gives 3, sendmail gives 11 and favoritos gives 4. Any other id falls
      * to MENU_HOME (1), including 0 or an id from an unrelated view. No input throws, and the
      * result is always one of those five values.
      */
     public static int getMenuConst(int id) {
  		int menu;
  		switch (id) {
  		case R.id.aovivo:
  			menu = MENU_AOVIVO;
  			break;
  		case R.id.segunda_tela:
  			menu = MENU_SEGUNDATELA;
  			break;
  		case R.id.sendmail:
  			menu = MENU_SENDMAIL;
  			break;
  		case R.id.favoritos:
  			menu = MENU_FAVORITOS;
  			break;
  		// This default is what makes MENU_HOME the result for every unmatched id. There is no
  		// separate case for a home item.
  		default: menu =  MENU_HOME;
  		}
  		return menu;
  	}
  	
}
