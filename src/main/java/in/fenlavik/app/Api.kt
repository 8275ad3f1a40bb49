package `in`.fenlavik.app

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the Retrofit client for the backend, using the base URL from [Session.apiBase]
 *  and the HTTP client from [createHttpClient]. */
fun createApi(session: Session): BharatApi = Retrofit.Builder()
    .baseUrl(session.apiBase)
    .client(createHttpClient(session))
    .addConverterFactory(GsonConverterFactory.create())
    .build()
    .create(BharatApi::class.java)
