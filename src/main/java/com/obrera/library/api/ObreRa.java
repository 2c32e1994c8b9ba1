/*
 * Declares the client's HTTP endpoints as a Retrofit interface: Retrofit turns each annotated
 * method into a request and returns the reply as a Response. A method returns only once the reply
 * has arrived, and failures surface as RetrofitError, which is unchecked. The constants give the
 * site, page, support and callback addresses, all built on DOMAIN except the materials fallback.
 * Many endpoints share a path and differ only in HTTP verb, query or body. For example, /user
 * takes GET for sign-in and user info, PUT for sign-in and remind, DELETE for sign-out, and POST
 * for sign-up and the multipart user image.
 */
package com.obrera.library.api;

import com.obrera.library.api.support.DeleteWithBody;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public interface ObreRa {

	// ========================================================================================================================= GENERAL

	String DOMAIN = "floorapp.example";
	String URI = "https://" + DOMAIN;
	String URI_API = URI + "/api";
	String URI_PAGE_PRIVACY = URI + "/pages/privacy";
	String URI_PAGE_WITHDRAW = URI + "/pages/withdraw";
	String URI_PAGE_SUPPORT = URI + "/forum/faq";
	/**
	 * Uses a separate host rather than DOMAIN, so changing DOMAIN does not move this address.
	 */
	String URI_MATERIALS_FALLBACK = "https://floorapp-cdn.example/c/materials";
	String EMAIL_SUPPORT = "support@" + DOMAIN;
	String URI_OAUTH_CALLBACK = URI + "/oauth2callback";
	String DEFAULT_FROM = "android";

	// ========================================================================================================================= PRIVATE

	@GET("/config")
	Response config(
		@Query("application") String application,
		@Query("application_version") long version_code,
		@Query("device") String device,
		@Query("operating_system") String version,
		@Query("architecture") String architecture) throws RetrofitError;

	// ======================================================================================================================== PAYMENTS

	@POST("/v2/payments")
	Response payments(@Body JSONObject body) throws RetrofitError;

	// ========================================================================== PRIVATE

	@GET("/project/{id}")
	Response project(@Path("id") String id) throws RetrofitError;

	// ======================================================================================================================== GALLERY

	@GET("/v2/feed/{type}")
	Response gallery(
		@Path("type") String type,
		@Query("last") String last,
		@Query("list") String list,
		@Query("tag") Long tag,
		@Query("sort") String sort) throws RetrofitError;

	/**
	 * Uses the same path template as gallery but sends only the url query in place of last, list,
	 * tag and sort.
	 */
	@GET("/v2/feed/{type}")
	Response galleryByUrl(@Path("type") String type, @Query("url") String url) throws RetrofitError;

	// ======================================================================================================================== FAVOURITES

	@GET("/favourites")
	Response favorites(@Query("path") String path) throws RetrofitError;

	/**
	 * Adding sends the favourite as a JSON body, while removal below identifies it only through
	 * the cid and path query parameters.
	 */
	@POST("/favourites")
	Response favoritesAdd(@Body JSONObject data) throws RetrofitError;

	@DELETE("/favourites")
	Response favoritesRemove(@Query("cid") String cid, @Query("path") String path) throws RetrofitError;

	// ======================================================================================================================== SYNC

	@GET("/sync")
	Response remoteToLocal(@Query("date") String date) throws RetrofitError;

	/**
	 * Overload of the date-only call that also sends a start query value; both hit GET /sync.
	 */
	@GET("/sync")
	Response remoteToLocal(@Query("date") String date, @Query("start") String start) throws RetrofitError;

	/**
	 * The fixed action=thumbnails query sits in the path template, and Retrofit appends date and
	 * start to it.
	 */
	@GET("/sync?action=thumbnails")
	Response remoteToLocalThumbnails(@Query("date") String date, @Query("start") String start) throws RetrofitError;

	/**
	 * Local changes go up with POST to the same /sync path that the GET calls above read from.
	 */
	@POST("/sync")
	Response localToRemote(@Body JSONObject data) throws RetrofitError;

	// ======================================================================================================================== AUTH

	@GET("/user")
	Response signIn(
		@Query("hash") String hash,
		@Query("from") String from,
		@Query("autologout") int autologout);

	/**
	 * Has the same verb and path as remind below, so the JSON body the caller builds is all that
	 * separates the two requests.
	 */
	@PUT("/user")
	Response signIn(@Body JSONObject data) throws RetrofitError;

	@PUT("/user")
	Response remind(@Body JSONObject data) throws RetrofitError;

	/**
	 * Sends no parameters, so what is signed out depends only on what the request carries beyond
	 * this declaration.
	 */
	@DELETE("/user")
	Response signOut() throws RetrofitError;

	/**
	 * Shares the /user path with userImage, which also uses POST but as a multipart request.
	 */
	@POST("/user")
	Response signUp(@Body JSONObject data) throws RetrofitError;

	/**
	 * Sign-in with an external provider posts to /auth, whereas sign-in with own credentials goes
	 * through /user.
	 */
	@POST("/auth")
	Response signInExternal(@Body JSONObject data) throws RetrofitError;

	/**
	 * Plain GET /auth with no parameters, returned as a raw Response.
	 */
	@GET("/auth")
	Response social() throws RetrofitError;

	/**
	 * The fixed link=1 query is what separates linking from signInExternal, which posts to the
	 * same path.
	 */
	@POST("/auth?link=1")
	Response socialLink(@Body JSONObject data) throws RetrofitError;

	/**
	 * Unlinking names the provider in a query parameter, since this DELETE carries no body.
	 */
	@DELETE("/auth")
	Response socialUnlink(@Query("provider") String provider) throws RetrofitError;

	// ======================================================================================================================== USER

	@GET("/user")
	Response userInfo() throws RetrofitError;

	/**
	 * Declared identically to accountInfo below: both send GET /account with no parameters.
	 */
	@GET("/account")
	Response userProfileInfo() throws RetrofitError;

	/**
	 * PUT to the same /account path that userProfileInfo and accountInfo read from.
	 */
	@PUT("/account")
	Response accountSave(@Body JSONObject data) throws RetrofitError;

	/**
	 * Sends GET /sets with no parameters.
	 */
	@GET("/sets")
	Response userPaid() throws RetrofitError;

	/**
	 * Same request as userProfileInfo.
	 */
	@GET("/account")
	Response accountInfo() throws RetrofitError;

	/**
	 * Multipart POST carrying the image file as the userpic part and the hash as a text part.
	 */
	@Multipart
	@POST("/user")
	Response  userImage(@Part("userpic") TypedFile userpic, @Part("hash") TypedString hash) throws RetrofitError;

	// ======================================================================================================================== FEEDBACK

	@Multipart
	@POST("/feedback")
	Response feedback(
		@Part("version") String version,
		@Part("tag") String tag,
		@Part("message") String message,
		@Part("notes") String notes,
		@Part("system") String system,
		@Part("application") String application,
		@Part("application_version") int version_code,
		@Part("installation_hash") String installation_hash,
		@Part("email") String email,
		@Part("attachment") TypedByteArray attachment) throws RetrofitError;

	// ========================================================================== PRIVATE

	@POST("/log")
	Response log(@Body JSONObject data) throws RetrofitError;

	/**
	 * Sends the same five device query parameters as config plus database_version.
	 */
	@GET("/v2/updates")
	Response data(
		@Query("application") String application,
		@Query("application_version") long version_code,
		@Query("device") String device,
		@Query("operating_system") String version,
		@Query("architecture") String architecture,
		@Query("database_version") String version_database) throws RetrofitError;

	/**
	 * Sends exactly the query parameters that config sends, to /v2/products.
	 */
	@GET("/v2/products")
	Response getProducts(
		@Query("application") String application,
		@Query("application_version") long version_code,
		@Query("device") String device,
		@Query("operating_system") String version,
		@Query("architecture") String architecture) throws RetrofitError;

	// ======================================================================================================================== SNAPSHOTS

	@POST("/screenshot/{hash}")
	Response createSnapshot(
		@Path("hash") String hash,
		@Body JSONObject data) throws RetrofitError;

	/**
	 * Two overloads share this path: this one selects snapshots by an ids string, the next by page
	 * number.
	 */
	@GET("/screens/{userId}")
	Response getSnapshots(@Path("userId") long userId, @Query("ids") String ids) throws RetrofitError;

	/**
	 * Takes a page number in place of ids; the userId path value is the same in both.
	 */
	@GET("/screens/{userId}")
	Response getSnapshots(@Path("userId") long userId, @Query("page") int page) throws RetrofitError;

	/**
	 * The "?deleted" query flag, which has no value, is fixed in the path template.
	 */
	@GET("/screens/{userId}/?deleted")
	Response getDeletedSnapshots(@Path("userId") long userId) throws RetrofitError;

	/**
	 * Sends PUT to the /screenshot path that createSnapshot POSTs to, but fills it with a numeric
	 * id instead of a hash.
	 */
	@PUT("/screenshot/{id}")
	Response moveSnapshotToFolder(
		@Path("id") long id,
		@Body JSONObject data) throws RetrofitError;

	/**
	 * Deletion goes to /screens with the id as a query parameter, not in the path as with
	 * moveSnapshotToFolder.
	 */
	@DELETE("/screens")
	Response deleteSnapshot(@Query("id") long id) throws RetrofitError;

	// ======================================================================================================================== FURNITURE

	@GET("/textures")
	Response getTexturesUser() throws RetrofitError;

	/**
	 * Uploads go to POST /textures, the path getTexturesUser reads with GET.
	 */
	@POST("/textures")
	Response uploadTexture(@Body JSONObject data) throws RetrofitError;

	// ======================================================================================================================== ID-mobile

	@PUT("/v2/id")
	Response createInstallation(@Body JSONObject data) throws RetrofitError;

	/**
	 * Same verb and path as createInstallation; only the added hash query parameter tells the two
	 * apart.
	 */
	@PUT("/v2/id")
	Response updateInstallation(
		@Query("hash") String hash,
		@Body JSONObject data) throws RetrofitError;

	/**
	 * Carries a JSON body under DeleteWithBody, not the plain DELETE annotation used for the other
	 * delete calls in this interface.
	 */
	@DeleteWithBody("/v2/id")
	Response deletePrivateData(@Body JSONObject data) throws RetrofitError;

	// ======================================================================================================================== RENDERS

	@PUT("/renders")
	Response startTask(
		@Query("task") long task,
		@Query("mode") int mode,
		@Query("from") String from,
		@Query("application") String application,
		@Query("application_version") long version_code) throws RetrofitError;

	// ======================================================================================================================== PROMOCODES

	@PUT("/v2/procodes")
	Response consumePromoCode(@Body JSONObject data) throws RetrofitError;

	// ======================================================================================================================== MESSAGES

	@GET("/v2/messages")
	Response messagesToUser(
		@Query("application") String application,
		@Query("application_version") long version_code,
		@Query("device") String device,
		@Query("operating_system") String version) throws RetrofitError;
}
