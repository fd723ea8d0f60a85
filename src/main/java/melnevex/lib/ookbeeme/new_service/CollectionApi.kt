/*
 * Declares the two collection calls that CollectionService makes. Both send the user's token and
 * user agent as per-call headers next to the interceptor's headers, and both answer the
 * collections as CollectionLibraryCore.
 */
package melnevex.lib.ookbeeme.new_service

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryCore
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit interface of CollectionService, on the collection service's paths
 * (app/{appCode}/user/{userId}/collection, as CollectionLibraryAPIService names them).
 */
interface CollectionApi {

    /**
     * CollectionService passes StorageUtil.folderName as appCode; the call reads the user's
     * shelves.
     */
    @GET("app/{appCode}/user/{userId}/collection")
    fun getCollections(@Path("appCode") appCode: String, @Path("userId") userId: Int,
                       @Header("Authorization") authorization: String, @Header("User-Agent") userAgent: String): Observable<CollectionLibraryCore>

    /**
     * Retrofit rejects parameter types with wildcards, which Kotlin would otherwise emit for
     * List<Map<String, Any>>.
     */
    @POST("app/{appCode}/user/{userId}/collection/sync")
    fun syncCollections(@Path("appCode") appCode: String, @Path("userId") userId: Int,
                        @Header("Authorization") authorization: String, @Header("User-Agent") userAgent: String,
                        @Body actions: @JvmSuppressWildcards List<Map<String, Any>>): Observable<CollectionLibraryCore>
}
