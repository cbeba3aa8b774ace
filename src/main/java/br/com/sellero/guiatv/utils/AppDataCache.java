/*
 * Keeps the last transmissions, guide dates, one day's guide, highlights and favorites fetched
 * from the web services in a process-wide instance, and serves them again for up to one minute.
 * Each request method either calls the matching web service and stores the reply, or hands the
 * cached value straight to the callback. Callers therefore always get data through the callback,
 * sometimes before the method returns. Timestamps are written only when a reply arrives. The guide
 * cache is also tied to one date and needs a transmission id read from ConfigPref. Favorite edits
 * patch the cached lists after the server replies.
 */
package br.com.sellero.guiatv.utils;

import android.content.Context;
import android.util.Log;

import br.com.sellero.guiatv.models.GuideDate;
import br.com.sellero.guiatv.models.Highlight;
import br.com.sellero.guiatv.models.TVShow;
import br.com.sellero.guiatv.models.Transmission;
import br.com.sellero.guiatv.models.favorites.Favorite;
import br.com.sellero.guiatv.models.favorites.FavoritesData;
import br.com.sellero.guiatv.services.favorites.FavoritesWebServices;
import br.com.sellero.guiatv.services.guide.GuideWebServices;
import br.com.sellero.guiatv.services.highlights.HighlightsWebServices;
import br.com.sellero.guiatv.services.transmission.TransmissionWebServices;
import br.com.sellero.guiatv.shared.ConfigPref;

import com.galnelin.webservices.AbstractWebServiceCallback;

import java.util.Calendar;
import java.util.List;

public class AppDataCache {

    private static AppDataCache instance;
    private Context context;

    /**
     * Starts at Integer.MIN_VALUE and changes only through the setter.
     */
    private int poweradeQuestionId = Integer.MIN_VALUE;

    private ConfigPref configPref;

    /**
     * 60000 ms. The age checks use a strict greater-than, so data exactly one minute old is still
     * served.
     */
    private final int DATA_EXPIRATION_TIME = 1000 * 60;

    private Calendar lastTransmissionsRequestTime;
    private Calendar lastDatesRequestTime;
    private Calendar lastGuideRequestTime;
    private Calendar lastHightlightRequestTime;
    private Calendar lastFavoritesRequestTime;

    /**
     * Date string the cached guide belongs to, compared ignoring case against the requested date.
     */
    private String currentDate;

    private TVShow currentTVShow;

    private List<GuideDate> guideDates = null;
    private List<TVShow> guide = null;
    private List<Highlight> highlights = null;
    private FavoritesData favoritesData = null;
    private List<Transmission> transmissions = null;

    public int getPoweradeQuestionId() {
        return poweradeQuestionId;
    }

    public void setPoweradeQuestionId(int poweradeQuestionId) {
        this.poweradeQuestionId = poweradeQuestionId;
    }

    private AppDataCache() {
    }

    private AppDataCache(Context context) {
        this.context = context;
        this.configPref = new ConfigPref(this.context);
    }

    /**
     * Unlike AppConfig, each call builds a new instance, which drops all cached lists and
     * timestamps. getInstance returns null until the first call.
     */
    public static AppDataCache createInstance(Context context) {
        AppDataCache.instance = new AppDataCache(context);
        return AppDataCache.instance;
    }

    public static AppDataCache getInstance() {
        return AppDataCache.instance;
    }

    /**
     * Parses the id saved in ConfigPref. An id of zero or less, or any exception, such as a
     * missing or non-numeric id, yields null. Only the id is set on the returned Transmission.
     */
    public Transmission getCurrentTransmission() {

        Transmission transmission = null;

        try {
            int id = Integer.parseInt(configPref.getId());

            Log.d("DEBUG", "TRANSMISSION ID: " + id);

            if (id > 0) {
                transmission = new Transmission();
                transmission.setId(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return transmission;

    }

    public void requestTransmissions(final AbstractWebServiceCallback callback) {

        // Refetches when nothing is cached, no timestamp exists or the last reply is over a minute
        // old. Until a reply arrives the timestamp is unchanged, so another call in the meantime
        // starts a second request.
        if (
                transmissions == null
                        || lastTransmissionsRequestTime == null
                        || Calendar.getInstance().getTimeInMillis() - lastTransmissionsRequestTime.getTimeInMillis() > DATA_EXPIRATION_TIME) {

            TransmissionWebServices.getInstance().getTransmissions(
                    new AbstractWebServiceCallback() {
                        @Override
                        public void OnComplete(Object result) {
                            // The reply is stored before the caller is told, and the timestamp is
                            // set after the callback returns. If the callback throws, the old
                            // timestamp remains and the next call refetches.
                            transmissions = (List<Transmission>) result;

                            if (callback != null)
                                callback.OnComplete(transmissions);

                            lastTransmissionsRequestTime = Calendar.getInstance();
                        }
                    }
            );
        } else {
            // Cache hit, so the callback runs at once on the caller's thread.
            if (callback != null)
                callback.OnComplete(transmissions);
        }

    }

    /**
     * Same cache rule as requestTransmissions, applied to guideDates.
     */
    public void requestDates(final AbstractWebServiceCallback callback) {

        if (
                guideDates == null
                        || lastDatesRequestTime == null
                        || Calendar.getInstance().getTimeInMillis() - lastDatesRequestTime.getTimeInMillis() > DATA_EXPIRATION_TIME) {

            GuideWebServices.getInstance().getDates(
                    new AbstractWebServiceCallback() {
                        @Override
                        public void OnComplete(Object result) {
                            guideDates = (List<GuideDate>) result;

                            if (callback != null)
                                callback.OnComplete(guideDates);

                            lastDatesRequestTime = Calendar.getInstance();
                        }
                    }
            );
        } else {
            if (callback != null)
                callback.OnComplete(guideDates);
        }

    }

    /**
     * Needs a saved transmission id. With none, no request is made and the callback gets whatever
     * guide is cached, which may be null or for another date. Otherwise a different date, an empty
     * cache or an age over a minute triggers a fetch.
     */
    public void requestGuideFromDate(final String date, final AbstractWebServiceCallback callback) {

        Transmission transmission = getCurrentTransmission();

        if (transmission != null && (
                currentDate == null
                        || !currentDate.equalsIgnoreCase(date)
                        || guide == null
                        || lastGuideRequestTime == null
                        || Calendar.getInstance().getTimeInMillis() - lastGuideRequestTime.getTimeInMillis() > DATA_EXPIRATION_TIME)) {

            GuideWebServices.getInstance().getGuide(
                    date,
                    transmission,
                    new AbstractWebServiceCallback() {
                        @Override
                        public void OnComplete(Object result) {
                            guide = (List<TVShow>) result;
                            // guide and currentDate are set together in both guide requests, so
                            // the date always names the cached list.
                            currentDate = date;

                            if (callback != null)
                                callback.OnComplete(guide);

                            lastGuideRequestTime = Calendar.getInstance();
                        }
                    }
            );

        } else {
            if (callback != null)
                callback.OnComplete(guide);
        }

    }

    /**
     * Today's guide. Like requestGuideFromDate, it also refetches when the cached guide is for
     * another date.
     */
    public void requestGuide(final AbstractWebServiceCallback callback) {

        Transmission transmission = getCurrentTransmission();
        // The cache shared with requestGuideFromDate is hit only when this date text equals the
        // one stored by the last reply.
        final String date = Utils.getCurrentDate();

        if (transmission != null && (
                currentDate == null
                        || !currentDate.equalsIgnoreCase(date)
                        || guide == null
                        || lastGuideRequestTime == null
                        || Calendar.getInstance().getTimeInMillis() - lastGuideRequestTime.getTimeInMillis() > DATA_EXPIRATION_TIME)) {

            GuideWebServices.getInstance().getGuide(
                    date,
                    transmission,
                    new AbstractWebServiceCallback() {
                        @Override
                        public void OnComplete(Object result) {
                            guide = (List<TVShow>) result;
                            currentDate = date;
                            if (callback != null)
                                callback.OnComplete(guide);

                            lastGuideRequestTime = Calendar.getInstance();
                        }
                    }
            );

        } else {
            if (callback != null)
                callback.OnComplete(guide);
        }

    }

    /**
     * Same cache rule as requestTransmissions, applied to highlights.
     */
    public void requestHighlights(final AbstractWebServiceCallback callback) {

        if (
                highlights == null
                        || lastHightlightRequestTime == null
                        || Calendar.getInstance().getTimeInMillis() - lastHightlightRequestTime.getTimeInMillis() > DATA_EXPIRATION_TIME) {

            HighlightsWebServices.getInstance().getHighlights(
                    new AbstractWebServiceCallback() {
                        @Override
                        public void OnComplete(Object result) {
                            highlights = (List<Highlight>) result;
                            if (callback != null)
                                callback.OnComplete(highlights);

                            lastHightlightRequestTime = Calendar.getInstance();
                        }
                    }
            );
        } else {
            if (callback != null)
                callback.OnComplete(highlights);
        }

    }

    public void requestFavorites(final AbstractWebServiceCallback callback) {

        if (
                favoritesData == null
                        || lastFavoritesRequestTime == null
                        || Calendar.getInstance().getTimeInMillis() - lastFavoritesRequestTime.getTimeInMillis() > DATA_EXPIRATION_TIME) {

            FavoritesWebServices.getInstance().list(
                    context,
                    new AbstractWebServiceCallback() {
                        @Override
                        public void OnComplete(Object result) {
                            // A null reply keeps the previous favorites, so the callback may get
                            // older data or null. The timestamp still advances, which blocks a
                            // refetch for a minute.
                            if (result != null)
                                favoritesData = (FavoritesData) result;

                            if (callback != null)
                                callback.OnComplete(favoritesData);

                            lastFavoritesRequestTime = Calendar.getInstance();
                        }
                    }
            );
        } else {
            if (callback != null)
                callback.OnComplete(favoritesData);
        }

    }

    /**
     * Membership uses List.contains and so depends on Favorite.equals. Returns false until
     * favorites have been loaded.
     */
    public boolean isFavorited(Favorite favorite) {
        if (favoritesData != null) {
            if (favorite.getType() == Favorite.FavoriteType.TVSHOW)
                return favoritesData.getTvShows().contains(favorite);
            else
                return favoritesData.getMedias().contains(favorite);
        }

        return false;
    }

    public void addFavorite(final Favorite favorite) {
        FavoritesWebServices.getInstance().add(
                context,
                favorite,
                new AbstractWebServiceCallback() {
                    @Override
                    public void OnComplete(Object result) {

                        // The cached list changes only after the server call completes and only if
                        // favorites were loaded. The reply itself is not inspected.
                        if (favoritesData != null) {
                            if (favorite.getType() == Favorite.FavoriteType.TVSHOW)
                                favoritesData.getTvShows().add(favorite);
                            else
                                favoritesData.getMedias().add(favorite);
                        }
                    }
                }
        );
    }

    public void removeFavorite(final Favorite favorite) {
        FavoritesWebServices.getInstance().remove(
                context,
                favorite,
                new AbstractWebServiceCallback() {
                    @Override
                    public void OnComplete(Object result) {
                        // List.remove drops the first entry equal to favorite and does nothing if
                        // none is present.
                        if (favoritesData != null) {
                            if (favorite.getType() == Favorite.FavoriteType.TVSHOW)
                                favoritesData.getTvShows().remove(favorite);
                            else
                                favoritesData.getMedias().remove(favorite);
                        }
                    }
                }
        );
    }


    public TVShow getCurrentTVShow() {
        return currentTVShow;
    }

    public void setCurrentTVShow(TVShow currentTVShow) {
        this.currentTVShow = currentTVShow;
    }
}
