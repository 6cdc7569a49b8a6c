/*
 * Contract for ordering activity holders given the list of historical weight records.
 */
package com.mivorio.dev532887.app539953;

import java.util.List;

interface ActivitySorter {
    void sort(List<ActivityResolveHolder> activities, List<ActivityWeight> historicalRecords);
}
