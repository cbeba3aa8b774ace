/*
 * Gives a list of Phrase objects its own named, serializable type.
 */
package br.com.sellero.guiatv.models;

import java.util.ArrayList;

public class PhrasesList extends ArrayList<Phrase>{

	private static final long serialVersionUID = 1L;
}
