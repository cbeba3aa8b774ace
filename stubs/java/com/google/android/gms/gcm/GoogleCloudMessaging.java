/*
 * Stand-in for Google Cloud Messaging's client class: a push service, not rebuilt here. The app
 * only declares a field of this type and never calls it.
 */
package com.google.android.gms.gcm;

/**
 * Empty here, unlike the real GoogleCloudMessaging, which offers getInstance, register and send.
 */
public class GoogleCloudMessaging {
}
