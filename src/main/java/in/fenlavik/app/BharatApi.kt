/*
 * Declares the backend's REST endpoints as suspending Retrofit calls, each decoded from JSON into
 * the model types shown. Reads are GET requests under api/v1, while registering, completing a
 * challenge and Google sign-in are POST requests.
 */
package `in`.fenlavik.app

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface BharatApi {
    @GET("api/v1/sports")
    suspend fun sports(): List<Sport>

    @GET("api/v1/leaderboard")
    suspend fun leaderboard(): List<Leader>

    @GET("api/v1/competitions")
    suspend fun competitions(): List<Competition>

    @GET("api/v1/challenges")
    suspend fun challenges(): List<Challenge>

    @GET("api/v1/coaches")
    suspend fun coaches(): List<Coach>

    @GET("api/v1/sponsorships")
    suspend fun sponsorships(): List<Sponsorship>

    @GET("api/v1/places")
    suspend fun places(): List<Place>

    @GET("api/v1/me")
    suspend fun me(): Profile

    @GET("api/v1/me/stats")
    suspend fun stats(): PlayerStats

    /**
     * The id fills the path segment; for example, id 7 posts to api/v1/competitions/7/register.
     */
    @POST("api/v1/competitions/{id}/register")
    suspend fun register(@Path("id") id: Int): RegistrationResponse

    @POST("api/v1/challenges/{id}/complete")
    suspend fun completeChallenge(@Path("id") id: Int): ChallengeResult

    @POST("api/v1/auth/google")
    suspend fun googleLogin(@Body body: GoogleRequest): AuthResponse
}
