package menu.quor.data.dto.registration

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Every field is a nullable Int or String. Flags such as istaxable, is_hidden and isdefault are
 * typed Int, not Boolean, so their JSON values must be numbers, and callers interpret them.
 */
data class CampusTenderDTO(

    @JsonName("ct_id") var campusTenderId: Int?,
    @JsonName("campusid") var campusId: Int?,
    @JsonName("locationid") var locationId: Int?,
    @JsonName("name") var campusTenderName: String?,
    @JsonName("tender_number") var campusTenderNumber: String?,
    @JsonName("qp_tender_type") var campusTenderType: String?,
    @JsonName("istaxable") var isTaxable: Int?,
    @JsonName("is_hidden") var isHidden: Int?,
    @JsonName("isdefault") var isDefault: Int?,
    @JsonName("discount_rate") var discountRate: Int?,
    @JsonName("currently_unavailable") var isCurrentlyAvailable: Int?,
    @JsonName("scheduleid") var scheduleId: Int?,
    @JsonName("groupid") var groupId: Int?,
    @JsonName("casheq") var cashEq: Int?,
    @JsonName("mealexchange") var isMealExchangeCampus: Int?,
    @JsonName("point_bonus") var pointBonus: Int?,
    @JsonName("cash_eq_value") var cashEqValue: Int?,
    @JsonName("cash_eq_max_swipes") var cashEqMaxSwipes: Int?
)
