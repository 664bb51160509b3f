/*
 * Orders campuses by campusName ascending, for sorting the fetched campus list.
 */
package menu.quor.features.register.view

import garteto.CampusKt as Campus

class CampusOrderComparator : Comparator<Campus> {
    override fun compare(o1: Campus, o2: Campus): Int = compareValues(o1.campusName, o2.campusName)
}
