/*
 * Maps one tender record from snake_case or all-lowercase JSON keys onto camelCase Kotlin
 * properties, so code that reads it never uses the wire names. Every property is nullable and
 * mutable, so a key that is absent from the JSON leaves its property null.
 */
package menu.quor.data.dto.registration

import com.google.gson.annotations.SerializedName

/**
 * Keys that begin with is, such as istaxable, is_hidden and isdefault, are typed Int? rather than
 * Boolean, so any check on them compares numbers and must also handle null.
 */
data class CampusTenderDTO(

    @SerializedName("ct_id") var campusTenderId: Int?,
    @SerializedName("campusid") var campusId: Int?,
    @SerializedName("locationid") var locationId: Int?,
    @SerializedName("name") var campusTenderName: String?,
    @SerializedName("tender_number") var campusTenderNumber: String?,
    @SerializedName("qp_tender_type") var campusTenderType: String?,
    @SerializedName("istaxable") var isTaxable: Int?,
    @SerializedName("is_hidden") var isHidden: Int?,
    @SerializedName("isdefault") var isDefault: Int?,
    @SerializedName("discount_rate") var discountRate: Int?,
    @SerializedName("currently_unavailable") var isCurrentlyAvailable: Int?,
    @SerializedName("scheduleid") var scheduleId: Int?,
    @SerializedName("groupid") var groupId: Int?,
    @SerializedName("casheq") var cashEq: Int?,
    @SerializedName("mealexchange") var isMealExchangeCampus: Int?,
    @SerializedName("point_bonus") var pointBonus: Int?,
    @SerializedName("cash_eq_value") var cashEqValue: Int?,
    @SerializedName("cash_eq_max_swipes") var cashEqMaxSwipes: Int?
)
