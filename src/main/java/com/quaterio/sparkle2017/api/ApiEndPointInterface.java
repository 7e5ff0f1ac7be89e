/*
 * Declares the Retrofit calls to the server. Each method POSTs to the named relative path,
 * resolved against the base URL Retrofit is built with, and returns a Call whose reply is decoded
 * into the given DTO. The body is typed Object, so any request wrapper compiles, and callers must
 * send the wrapper the endpoint expects. Nothing is sent until the returned Call is executed or
 * enqueued.
 */
package com.quaterio.sparkle2017.api;

import com.quaterio.sparkle2017.dtos.FavouriteResponseDataDto;
import com.quaterio.sparkle2017.dtos.FlashResponseDto;
import com.quaterio.sparkle2017.dtos.MyProjectResponseDataDto;
import com.quaterio.sparkle2017.dtos.ProjectDetailDto;
import com.quaterio.sparkle2017.dtos.ProjectListResponseDto;
import com.quaterio.sparkle2017.dtos.QRResponseDataDto;
import com.quaterio.sparkle2017.dtos.ResponseFilterDto;
import com.quaterio.sparkle2017.dtos.ResponseGetAudTypeDto;
import com.quaterio.sparkle2017.dtos.ResponseGetJuryFdbDto;
import com.quaterio.sparkle2017.dtos.ResponseSetAudTypeDto;
import com.quaterio.sparkle2017.dtos.ResponseSetAudienceDto;
import com.quaterio.sparkle2017.dtos.ResponseSetJuryFdbDto;
import com.quaterio.sparkle2017.dtos.ResponseUserInfoDto;
import com.quaterio.sparkle2017.dtos.SponsorAdInfoDto;
import com.quaterio.sparkle2017.dtos.UserDataDto;
import com.quaterio.sparkle2017.dtos.UserLikeRespDataDto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Interface Class for consuming API via retrofit.
 */

public interface ApiEndPointInterface {

    @POST("Wscall_Get_Users_Info")
    Call<ResponseUserInfoDto> getUserInfo(@Body Object param);

    @POST("Wscall_Get_Users_Type")
    Call<UserDataDto> getUserType(@Body Object param);

    @POST("Wscall_Get_Users_Project")
    Call<ProjectListResponseDto> getProjectList(@Body Object param);

    @POST("Wscall_App_Get_Filters")
    Call<ResponseFilterDto> getCategoryList(@Body Object param);

    @POST("Wscall_App_Get_Show_Flash_Flag")
    Call<FlashResponseDto> getFlashResponse(@Body Object param);

    @POST("Wscall_App_Get_My_Project")
    Call<MyProjectResponseDataDto> getMyProject(@Body Object param);

    @POST("Wscall_App_Get_QR_Project_Info")
    Call<QRResponseDataDto> getQRResponse(@Body Object param);

    /**
     * The reply's Project_Information field holds the ProjectInfoDto for the requested project.
     */
    @POST("Wscall_Get_Project_Info")
    Call<ProjectDetailDto> getProjectInfo(@Body Object param);

    /**
     * The reply carries a status, a message and a Set_Unset_Favourite result holding its own msg.
     */
    @POST("Wscall_App_Set_Unset_Favourite")
    Call<FavouriteResponseDataDto> setUnsetFavourite(@Body Object param);

    @POST("Wscall_App_Set_Audience")
    Call<ResponseSetAudienceDto> setAudience(@Body Object param);

    @POST("Wscall_App_Set_Audience_Type")
    Call<ResponseSetAudTypeDto> setAudienceType(@Body Object param);

    /**
     * Calls the generic key-values endpoint; which values come back depends on the p_keyType sent
     * in the body.
     */
    @POST("Wscall_App_Get_Key_Values")
    Call<ResponseGetAudTypeDto> getAudienceType(@Body Object param);

    @POST("Wscall_App_Get_Ads_Information")
    Call<SponsorAdInfoDto> getSponsorAdResponse();

    @POST("Wscall_App_Get_Jury_Project_Fdb")
    Call<ResponseGetJuryFdbDto> getJuryFeedback(@Body Object param);

    @POST("Wscall_App_Set_Jury_Project_Fdb")
    Call<ResponseSetJuryFdbDto> setJuryFeedback(@Body Object param);

    @POST("Wscall_App_Set_Vote_Comments")
    Call<UserLikeRespDataDto> setVoteComments(@Body Object param);

}
