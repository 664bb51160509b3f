package garteto;

/**
 * A programme of study a user can pick while registering (Mediator.programsOfStudy). The present
 * code reads none of its fields, so none are declared.
 */
public class StudyProgram {
    public int program_study_id;
    public int campusid;
    public String name;
}
