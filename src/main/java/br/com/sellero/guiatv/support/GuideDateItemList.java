/*
 * Holds one guide date both as the raw string and as three display parts split out by
 * Utils.formatDate.
 */
package br.com.sellero.guiatv.support;

import android.content.Context;

import br.com.sellero.guiatv.utils.Utils;

public class GuideDateItemList {

	private String programacaoDataDiaSemana;
	private String programacaoDataDiaMes;
	private String programacaoDataMes;
	private String programacaoData;

	public GuideDateItemList(String _date,  Context context){
		// With a null date or context every field stays null, so the getters return null until
		// setters fill them.
		if(_date != null && context!= null){
			String[] format = Utils.formatDate(_date, context);
			// Index 0 goes to the day-of-month field, 1 to the weekday field and 2 to the month
			// field, and the raw date is kept for getData.
			programacaoDataDiaMes = format[0];
			programacaoDataMes = format[2];
			programacaoDataDiaSemana = format[1];
			programacaoData = _date;
		}
	}
	
	public String getSemana() {
		return programacaoDataDiaSemana;
	}

	public void setSemana(String semana) {
		programacaoDataDiaSemana = semana;
	}
	
	public String getDia(){
		return programacaoDataDiaMes;
	}
	
	public void setDia(String dia){
		programacaoDataDiaMes = dia;
	}
	
	public String getMes(){
		return programacaoDataMes;
	}
	
	public void setMes(String mes){
		programacaoDataMes = mes;
	}
	
	public String getData(){
		return programacaoData;
	}
	
	public void setData(String Date){
		programacaoData = Date;
	}
	
	
	
}
