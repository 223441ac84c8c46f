/*
 * Pairs a list of class candidates with the application type they share. toString shows the type,
 * for display.
 */
package unnamed;

import java.util.List;

class CandidateGroup
{
    private List<ClassCandidate> candidates;
    private AppType       appType;

    CandidateGroup(List<ClassCandidate> candidates, AppType appType)
    {
        this.candidates = candidates;
        this.appType = appType;
    }
    
    @Override
    public String toString()
    {
        return appType.toString();
    }

    static AppType getAppType(CandidateGroup cg) { return cg.appType; }
    static List<ClassCandidate> getCandidates(CandidateGroup cg) { return cg.candidates; }
}
