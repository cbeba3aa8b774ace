/*
 * Models one user favourite (a TV show, a video or a picture) as a TVShow subclass, built either
 * from existing show, video and gallery models or from a server JSON object. The static factories
 * copy fields across and set the type. For shows they also mirror title and subtitle into the
 * inherited Nome and Subtitulo fields, so TVShow-based code sees the same values. fromJSONObject
 * tells shows from media by whether the "Nome" key is present, and listFromJSONArray collects the
 * results, dropping entries that fail to parse. Equality depends only on favoriteId.
 */
package br.com.sellero.guiatv.models.favorites;

import android.util.Log;

import br.com.sellero.guiatv.models.GalleryItem;
import br.com.sellero.guiatv.models.HorarioModel;
import br.com.sellero.guiatv.models.ImagemModel;
import br.com.sellero.guiatv.models.TVShow;
import br.com.sellero.guiatv.models.VideoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Favorite extends TVShow
{
	private static final long serialVersionUID = 1L;

	/**
	 * Each constant pairs a numeric code with the label the server sends in "Tipo". fromValue maps
	 * unknown codes to TVSHOW, while fromStringValue returns null for unknown labels.
	 */
	public enum FavoriteType
	{
		VIDEO(1, "Video"),
		PICTURE(2, "Foto"),
		TVSHOW(3, "Programa");

		private final int value;
		private final String stringValue;
		FavoriteType(int value, String stringValue) {
	        this.value = value;
	        this.stringValue = stringValue;
	    }
	    public int getValue() { return value; }
		public String getStringValue() { return stringValue; }
		public static FavoriteType fromValue(int value) 
		{
			if (value == 1) return VIDEO;
			if (value == 2) return PICTURE;
			if (value == 3) return TVSHOW;	
			else return TVSHOW;
		}
		public static FavoriteType fromStringValue(String value) 
		{
			// Labels compare case-insensitively, so "foto" or "FOTO" both give PICTURE.
			if (value.equalsIgnoreCase(VIDEO.getStringValue())) return VIDEO;
			if (value.equalsIgnoreCase(PICTURE.getStringValue())) return PICTURE;
			if (value.equalsIgnoreCase(TVSHOW.getStringValue())) return TVSHOW;	
			else return null;
		}
	}

    private String title;
    private String subtitle;
    private String thumbURL;
    private String url;
    private List<HorarioModel> schedules;
    private boolean shouldNotify;
	/**
	 * Identity used by equals. For shows it copies the inherited id; media favourites never set
	 * the inherited id, so this is their only identifier.
	 */
	private long favoriteId;
    private FavoriteType type;

    public Favorite(){}

	public long getFavoriteId() { return favoriteId; }

	public void setFavoriteId(long favoriteId) { this.favoriteId = favoriteId; }

	public FavoriteType getType() { return type; }

	public void setType(FavoriteType type) { this.type = type; }

    public boolean shouldNotify() { return shouldNotify; }

    public void setShouldNotify(boolean shouldNotify) { this.shouldNotify = shouldNotify; }

    public List<HorarioModel> getSchedules() { return schedules; }

    public void setSchedules(List<HorarioModel> schedules) { this.schedules = schedules; }

	public String getUrl() { return url; }

	public void setUrl(String url) { this.url = url; }

	public String getThumbURL() { return thumbURL; }

	public void setThumbURL(String thumbURL) { this.thumbURL = thumbURL; }

	public String getSubtitle() { return subtitle; }

	public void setSubtitle(String subtitle) { this.subtitle = subtitle; }

	public String getTitle() { return title; }

	public void setTitle(String title) { this.title = title; }

	/**
	 * Equality uses favoriteId alone, regardless of type, so a video and a show carrying the same
	 * numeric id compare equal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof Favorite)
		{
			return (((Favorite)obj).getFavoriteId() == this.favoriteId);
		}
		else
		{
			return false;
		}
	}

	public static Favorite fromTVShow(TVShow tvShow)
	{
		Favorite ret = new Favorite();
		ret.setId(tvShow.getId());
		// Must run after setId, because favoriteId is read back from the id just stored.
		ret.setFavoriteId(ret.getId());
		ret.setTitle(tvShow.getNome());
		// The title is mirrored into the inherited Nome so TVShow getters return the same text;
		// the subtitle is mirrored the same way two lines below.
		ret.setNome(ret.getTitle());
		ret.setHorarioInicial(tvShow.getHorarioInicial());
		ret.setSubtitle(tvShow.getSubtitulo());
		ret.setSubtitulo(ret.getSubtitle());
		ret.setImagens(tvShow.getImagens());
		ret.setThumbURL(tvShow.getImagem());
		ret.setType(Favorite.FavoriteType.TVSHOW);

		return ret;
	}

	public static Favorite fromVideo(VideoModel video)
	{
		Favorite ret = new Favorite();
		ret.setFavoriteId(video.getId());
		ret.setThumbURL(video.getThumb());
		ret.setUrl(video.getUrl());
		ret.setTitle(video.getTitulo());
		// Media favourites use the registration date (DataCadastro) as their subtitle, both here
		// and in the gallery and JSON paths.
		ret.setSubtitle(video.getDataCadastro());
        ret.setType(Favorite.FavoriteType.VIDEO);

		return ret;
	}

	public static Favorite fromGalleryItem(GalleryItem galleryItem)
	{
		Favorite ret = new Favorite();
		ret.setFavoriteId(galleryItem.getId());
		ret.setThumbURL(galleryItem.getThumb());
		ret.setUrl(galleryItem.getUrlImagem());
		ret.setTitle(galleryItem.getTitulo());
		ret.setSubtitle(galleryItem.getDataCadastro());
        ret.setType(Favorite.FavoriteType.PICTURE);

		return ret;
	}

	/**
	 * A missing required key (for example "Id", or "Titulo" for media) throws inside the try. The
	 * method then logs the error and returns null rather than a partly filled object.
	 */
	public static Favorite fromJSONObject(JSONObject jsonObject)
	{
		Favorite ret;

		try
		{
			ret = new Favorite();

			ret.setFavoriteId(jsonObject.getLong("Id"));

			//Is TVShow
			if(jsonObject.has("Nome"))
			{
				// Show objects must also carry "Subtitulo"; media objects in the else branch need
				// Titulo, DataCadastro, Url, Thumb and Tipo.
				ret.setId(ret.getFavoriteId());
				ret.setTitle(jsonObject.getString("Nome"));
				ret.setNome(ret.getTitle());
				ret.setSubtitle(jsonObject.getString("Subtitulo"));
				ret.setSubtitulo(ret.getSubtitle());

				if(jsonObject.has("AvisarQuandoComecar"))
				{
					// Only the text "true", in any case, turns notification on; an absent key
					// leaves the default false.
					ret.setShouldNotify(jsonObject.getString("AvisarQuandoComecar").equalsIgnoreCase("true"));
				}

				if(jsonObject.has("Imagens"))
				{
					JSONArray imagens = jsonObject.getJSONArray("Imagens");
					ret.setImagens(ImagemModel.fromJSONArray(imagens));
				}

				// Must follow setImagens, since the thumbnail is read back from the inherited
				// image data.
				ret.setThumbURL(ret.getImagem());
				ret.setType(FavoriteType.TVSHOW);
			}
			//Is media (video/picture)
			else
			{
				ret.setTitle(jsonObject.getString("Titulo"));
				ret.setSubtitle(jsonObject.getString("DataCadastro"));
				ret.setUrl(jsonObject.getString("Url"));
				ret.setThumbURL(jsonObject.getString("Thumb"));
				// An unknown Tipo yields a null type instead of an exception, so the favourite is
				// still returned.
				ret.setType(FavoriteType.fromStringValue(jsonObject.getString("Tipo")));
			}
		}
		catch(Exception e)
		{
			Log.d("DEBUG", "Error creating Favorite: " + e.getMessage());
			ret = null;
		}

		return ret;
	}

	/**
	 * Entries that fail to parse are skipped. If reading an element itself throws, for example
	 * because it is not an object, the favourites gathered so far are returned. Three objects
	 * where the second lacks "Id" give a two-element list.
	 */
	public static List<Favorite> listFromJSONArray(JSONArray jsonArray)
	{
		List<Favorite> ret = new ArrayList<Favorite>();

		try
		{
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Favorite favorite = Favorite.fromJSONObject(jsonObject);

				if(favorite != null)
				{
					ret.add(favorite);
				}
			}
		}
		catch (Exception e)
		{
			Log.d("DEBUG", "Error creating Favorite: " + e.getMessage());
		}
		return ret;
	}


}
