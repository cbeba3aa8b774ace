/*
 * Value holder for one chat post. All fields are set only in the constructor and have no setters;
 * hora keeps the very Date object that was passed in.
 */
package br.com.sellero.guiatv.models;

import java.util.Date;

/**
 * A post of the hashtag chat: who posted it, its text, the author's picture and when.
 */
public class TweetModel {

	private String nome;
	private String mensagem;
	private String imagem;
	private Date hora;

	public TweetModel(String nome, String mensagem, String imagem, Date hora) {
		this.nome = nome;
		this.mensagem = mensagem;
		this.imagem = imagem;
		this.hora = hora;
	}

	public String getNome() {
		return nome;
	}

	public String getMensagem() {
		return mensagem;
	}

	public String getImagem() {
		return imagem;
	}

	public Date getHora() {
		return hora;
	}
}
