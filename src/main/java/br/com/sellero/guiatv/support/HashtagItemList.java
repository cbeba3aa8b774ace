/*
 * Plain holder for a list entry's name, icon resource id and a flag marking it as the last item.
 */
package br.com.sellero.guiatv.support;

public class HashtagItemList {

	private String nome;
	private int iconeRid;
	private boolean lastItem = false;

	public HashtagItemList(String _nome){
		nome = _nome;
	}
	
	public HashtagItemList(String _nome, boolean isLast){
		nome = _nome;
		lastItem = isLast;
	}
	
	public HashtagItemList(){
		// Delegates with an empty name; iconeRid stays 0 and lastItem stays false until set.
		this("");
	}
	
	public void setNome(String _nome){
		nome = _nome;
	}
	
	public String getNome(){
		return nome;
	}
	
	public int getIconeRid(){
		return iconeRid;	
	}
	
	public void setIconeRid(int _iconeRid){
		iconeRid = _iconeRid;
	}

	public boolean isLastItem() {
		return lastItem;
	}

	public void setLastItem(boolean lastItem) {
		this.lastItem = lastItem;
	}
	
}
